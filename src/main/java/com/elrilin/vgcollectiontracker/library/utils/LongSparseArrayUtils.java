/*
 * Saves a long-keyed map of nullable Booleans into a Bundle as two parallel arrays, keys under
 * KEYS and byte-encoded values under VALUES at matching indexes, and restores it by reading them
 * back.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

public class LongSparseArrayUtils {

	public final static String KEYS = "keys";
	public final static String VALUES = "values";

	private LongSparseArrayUtils() {}

	public static Bundle onSaveInstanceState(LongSparseArray<Boolean> hash) {
		Bundle out = new Bundle();

		final int size = hash.size();
		final long[] keys = new long[size];
		final byte[] vals = new byte[size];

		for (int i = 0; i < size; i++) {
			keys[i] = hash.keyAt(i);
			// Encoded as -1 for null, 1 for true and 0 for false.
			vals[i] = toByte(hash.valueAt(i));
		}

		out.putLongArray(KEYS, keys);
		out.putByteArray(VALUES, vals);

		return out;
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState, LongSparseArray<Boolean> hash) {
		if (savedInstanceState == null)
			return;

		long[] keys = savedInstanceState.getLongArray(KEYS);
		byte[] vals = savedInstanceState.getByteArray(VALUES);

		// Entries are put into the given array without clearing it, so keys already there are
		// overwritten and the others are kept.
		for (int i = 0; i < keys.length; i++)
			hash.put(keys[i], toBoolean(vals[i]));
	}

	private static final byte toByte(Boolean b) {
		return (byte) (b == null ? -1 : (b.booleanValue() ? 1 : 0));
	}

	private static final Boolean toBoolean(byte b) {
		// Any byte other than -1 or 1 decodes to false.
		return b == -1 ? null : (b == 1 ? true : false);
	}

}
