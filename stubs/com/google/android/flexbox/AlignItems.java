// Stand-in for com.google.android.flexbox.AlignItems (Flexbox library): the constant callers use.
package com.google.android.flexbox;

public final class AlignItems {
	/** Items sit at the top of their row. */
	public static final int FLEX_START = 0;
}
