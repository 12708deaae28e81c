package com.elrilin.vgcollectiontracker.library.assist.color;

/**
 * A named color of the bundled color database, which stores the RGB part only.
 */
public class ColorObject {

	private String name;
	private int colorInt;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The color as stored (RGB only).
	 */
	public int getColorInt() {
		return colorInt;
	}

	public int getColorIntOpaque() {
		return getColorInt(255);
	}

	/**
	 * The color with the given alpha (0-255).
	 */
	public int getColorInt(int alpha) {
		// Any stored alpha is masked off; e.g. alpha 128 with 0x123456 gives 0x80123456.
		return (alpha << 24) | (colorInt & 0xffffff);
	}

	public void setColorInt(int colorInt) {
		this.colorInt = colorInt;
	}
}
