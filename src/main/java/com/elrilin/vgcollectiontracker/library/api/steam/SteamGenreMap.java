/*
 * Loads "name, id" pairs from a string-array resource into a LongSparseArray keyed by id.
 * getSupportedPlatId maps a name back to its id by linear search. Names are compared exactly, and
 * a name with no match gives 0.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;

public class SteamGenreMap {
	private final Context context = VGCTApplication.getInstance();
	
	private LongSparseArray<String> map;

	public SteamGenreMap() {

		String[] platformsRaw = context.getResources().getStringArray(
				R.array.steam_genre_array);
		map = new LongSparseArray<String>(platformsRaw.length);

		for (String mapEntry : platformsRaw) {
			String[] keyValue = mapEntry.split(", ");
			String key = keyValue[0];
			long value = Long.parseLong(keyValue[1]);
			// Entries are keyed by the number, so two entries sharing an id keep the later name. A
			// non-numeric id throws NumberFormatException.
			map.put(value, key);
		}
	}

	/**
	 * Scans in ascending id order and returns the first id whose name equals platStr. A null
	 * platStr never matches.
	 */
	public long getSupportedPlatId(String platStr) {
		for (int i = 0; i < map.size(); i++) {
			if (map.valueAt(i).equals(platStr)) {
				return map.keyAt(i);
			}
		}
		return 0;
	}
}
