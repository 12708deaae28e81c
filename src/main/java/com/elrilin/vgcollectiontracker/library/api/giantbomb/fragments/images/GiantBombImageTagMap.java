/*
 * Keeps the user's image selections grouped by image tag and can be serialized. imageTag lazily
 * creates the selection map for a tag. selected() merges the picks from all tags into one list in
 * which each image appears once, in no guaranteed order.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.Maps;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class GiantBombImageTagMap implements Serializable {

    private HashMap<String, GiantBombSelectedImagesMap> map = new HashMap<>();

    /**
     * Never returns null: an absent tag gets a new empty selection map, which is stored and then
     * returned.
     */
    @NonNull
    public GiantBombSelectedImagesMap imageTag(String imageTag) {
        GiantBombSelectedImagesMap imagesChecked = map.get(imageTag);
        if(imagesChecked == null) {
            map.put(imageTag, new GiantBombSelectedImagesMap());
        }
        return map.get(imageTag);
    }

    public void clear() {
        map.clear();
    }

    public List<GiantBombImage> selected() {
        // A HashSet drops an image chosen under more than one tag, so it appears once in the
        // result.
        Set<GiantBombImage> set = new HashSet<>();
        Maps.forEach(map, (imageTag, selectedImagesMap) -> set.addAll(selectedImagesMap.selected()));
        return StreamSupport.stream(set)
                .collect(Collectors.toList());
    }
}
