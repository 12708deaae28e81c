/*
 * Draws a colour swatch: the whole area is filled with the stroke colour, then the chosen colour
 * is painted inset by the stroke width. The result is a border of the stroke colour around the
 * chosen colour.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class ColorPreviewView extends FrameLayout {

	private Paint paint = new Paint();
	private int bgColor;
	private int strokeWidth;
	private int strokeColor;

	public ColorPreviewView(Context context) {
		super(context);
		init(context);
	}

	public ColorPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The default border is one dip, converted to pixels.
		strokeWidth = Utils.convertDipToPixels(1);
		strokeColor = getResources().getColor(R.color.gray_border_background_color_imagebgmode);
		// A layout with no background skips onDraw unless told otherwise.
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The paint uses the default fill style, so the stroke width does not change the outer
		// rect. With a 100x50 view and 2 px, the inner rect runs from (2,2) to (98,48).
		paint.setColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setStrokeWidth(0);
		paint.setColor(bgColor);
		canvas.drawRect(strokeWidth, strokeWidth, getWidth() - strokeWidth,
				getHeight() - strokeWidth, paint);
	}

	public void setStroke(int color, int strokeWidth) {
		this.strokeColor = color;
		this.strokeWidth = strokeWidth;
		// Redraws even if the values are unchanged.
		invalidate();
	}

	public void setColor(int color) {
		// Skips the redraw when the colour is unchanged.
		if (this.bgColor != color) {
			this.bgColor = color;
			invalidate();
		}
	}

	public int getColor() {
		return this.bgColor;
	}
}
