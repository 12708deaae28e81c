// Stand-in for com.google.android.flexbox.FlexWrap (Flexbox library): the constant callers use.
package com.google.android.flexbox;

public final class FlexWrap {
	/** An item that does not fit in the row starts a new row. */
	public static final int WRAP = 1;
}
