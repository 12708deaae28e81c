package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.Maps;

/**
 * Records an explicit true or false per image; images never put return null from image().
 */
public class GiantBombSelectedImagesMap implements Serializable {
	private HashMap<GiantBombImage, Boolean> map = new HashMap<>();

	public Boolean image(GiantBombImage image) {
		return map.get(image);
	}

	public void put(GiantBombImage giantBombImage, Boolean value) {
		map.put(giantBombImage, value);
	}

	@NonNull
	public List<GiantBombImage> selected() {
		final List<GiantBombImage> selected = new ArrayList<>();
		Maps.forEach(map, (k, v) -> {
			// The comparison is by value, so any true Boolean counts, including a separately
			// constructed one; null and false are skipped.
			if(Boolean.TRUE.equals(v)) {
				selected.add(k);
			}
		});
		return selected;
	}
}
