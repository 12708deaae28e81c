/*
 * Callback given a keyboard height and orientation value when the height changes.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public interface KeyboardHeightObserver {

	void onKeyboardHeightChanged(int height, int orientation);
}
