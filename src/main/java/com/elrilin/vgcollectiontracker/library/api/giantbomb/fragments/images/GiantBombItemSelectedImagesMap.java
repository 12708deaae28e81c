/*
 * Keeps one GiantBombImageTagMap of image selections for each pager item and creates entries
 * lazily, so item() never returns null. The whole map is written to and read back from a Bundle as
 * one Serializable.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.HashMap;

public class GiantBombItemSelectedImagesMap {
	private HashMap<GiantBombImagesPagerDialogFragment.Item, GiantBombImageTagMap> map = new HashMap<>();
	private static final String KEY_CACHE = "selectedImagesMap";

	@NonNull
	public GiantBombImageTagMap item(GiantBombImagesPagerDialogFragment.Item item) {
		GiantBombImageTagMap map2 = map.get(item);
		if(map2 == null) {
			map2 = new GiantBombImageTagMap();
			map.put(item, map2);
		}
		return map2;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(KEY_CACHE, map);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Replaces the map wholesale; a null bundle leaves the current map in place.
			map = (HashMap<GiantBombImagesPagerDialogFragment.Item, GiantBombImageTagMap>) savedInstanceState.getSerializable(KEY_CACHE);
		}
	}
}
