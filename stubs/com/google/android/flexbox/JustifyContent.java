// Stand-in for com.google.android.flexbox.JustifyContent (Flexbox library): the constant callers use.
package com.google.android.flexbox;

public final class JustifyContent {
	/** Each row is centred horizontally. */
	public static final int CENTER = 2;
}
