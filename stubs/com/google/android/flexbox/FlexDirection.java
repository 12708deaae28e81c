// Stand-in for com.google.android.flexbox.FlexDirection (Flexbox library): the constant callers use.
package com.google.android.flexbox;

public final class FlexDirection {
	/** Items run left to right in rows. */
	public static final int ROW = 0;
}
