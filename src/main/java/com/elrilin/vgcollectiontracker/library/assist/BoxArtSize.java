/*
 * Immutable width and height pair, built from bitmaps, views, rects, display metrics or windows,
 * with comparison, scaling and value equality so sizes can serve as map keys.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

public class BoxArtSize {
	private final int width;
	private final int height;

	private static final String SEPARATOR = "x";
	private static final int TO_STRING_MAX_LENGHT = 9;

	/**
	 * Angles that are multiples of 180 keep the sides; any other angle swaps them, e.g. (400, 300,
	 * 90) gives 300x400, as do 270, -90 and 45.
	 */
	public BoxArtSize(int width, int height, int degress) {
		if (degress % 180 == 0) {
			this.width = width;
			this.height = height;
		} else {
			this.width = height;
			this.height = width;
		}
	}

	public BoxArtSize(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	public BoxArtSize(Point p) {
		this(p.x, p.y);
	}

	public BoxArtSize(Bitmap bmp) {
		this(bmp.getWidth(), bmp.getHeight());
	}

	public BoxArtSize(Rect rect) {
		this(rect.width(), rect.height());
	}

	/**
	 * Each edge is rounded to the nearest integer, so the width can differ by one from the float
	 * width.
	 */
	private static Rect toRect(RectF _rect) {
		Rect rect = new Rect();
		_rect.round(rect);
		return rect;
	}

	public BoxArtSize(RectF rect) {
		this(toRect(rect));
	}

	public BoxArtSize(View v) {
		this(v.getWidth(), v.getHeight());
	}

	public BoxArtSize(DisplayMetrics dm) {
		this(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Uses the decor view, which reports 0x0 before the first layout.
	 */
	public BoxArtSize(Window window) {
		this(window.getDecorView());
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Point toPoint() {
		return new Point(getWidth(), getHeight());
	}

	/**
	 * Sum of the sides, not the area: 300x400 gives 700.
	 */
	public int getTotal(){
		return getWidth()+getHeight();
	}
	
	public int max() {
		return Math.max(getWidth(), getHeight());
	}

	public int min() {
		return Math.min(getWidth(), getHeight());
	}

	/**
	 * Compares side by side with no rotation, so 300x400 does not fit inside 400x300.
	 */
	public boolean canFitInside(BoxArtSize other) {
		return getWidth() <= other.getWidth()
				&& getHeight() <= other.getHeight();
	}

	public BoxArtSize switchCoordinates() {
		return new BoxArtSize(getHeight(), getWidth());
	}

	/**
	 * inner shrinks by the fraction, e.g. 400x300 at 0.25 gives 300x225; otherwise it multiplies,
	 * giving 100x75; the casts truncate.
	 */
	public BoxArtSize scale(float amount, boolean inner) {
		if (inner) {
			return new BoxArtSize((int) (getWidth() - (getWidth() * amount)),
					(int) (getHeight() - (getHeight() * amount)));
		} else {
			return new BoxArtSize((int) (getWidth() * amount),
					(int) (getHeight() * amount));
		}
	}

	public boolean isEmpty() {
		return getWidth() <= 0 || getHeight() <= 0;
	}

	/**
	 * Integer division truncates, e.g. 401x301 by 2 gives 200x150; a factor of 0 throws
	 * ArithmeticException.
	 */
	public BoxArtSize scaleDown(int factor) {
		return new BoxArtSize(width / factor, height / factor);
	}
	
	public BoxArtSize scale(float factor) {
		return new BoxArtSize((int) (width * factor), (int) (height * factor));
		
	}
	
	@Override
	public String toString() {
		// The capacity hint fits "9999x9999"; longer values only make the builder grow.
		final StringBuilder sb = new StringBuilder(TO_STRING_MAX_LENGHT);
		sb.append(width);
		sb.append(SEPARATOR);
		sb.append(height);
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + height;
		result = prime * result + width;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class must match, so a subclass instance never equals a BoxArtSize.
		if (getClass() != obj.getClass())
			return false;
		BoxArtSize other = (BoxArtSize) obj;
		if (height != other.height)
			return false;
		if (width != other.width)
			return false;
		return true;
	}


}
