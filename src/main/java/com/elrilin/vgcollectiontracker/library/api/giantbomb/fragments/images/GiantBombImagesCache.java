/*
 * Caches loaded images per image tag and carries that map through a Bundle, so it survives state
 * save and restore. Restoring replaces the whole map with the saved one.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;

import java.util.HashMap;

public class GiantBombImagesCache {

    private static final String KEY_CACHE = "gb_cache";
    private HashMap<String, GiantBombImages> cache = new HashMap<>();

    public void put(String imageTag, GiantBombImages images) {
        cache.put(imageTag, images);
    }

    public GiantBombImages get(String imageTag) {
        return cache.get(imageTag);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_CACHE, cache);
    }

    /**
     * Does nothing when the Bundle is null, as on a first creation, so the existing cache is kept.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            cache = (HashMap<String, GiantBombImages>) savedInstanceState.getSerializable(KEY_CACHE);
        }
    }
}
