package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms it with a pinch (up to 4x) and pans it with a
 * drag. The image never leaves a gap at an edge it covers; a smaller image stays centred.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private Matrix mMatrix;
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private float mZoom = 1f;
	private float mLastX, mLastY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Zoom stays within 1 to 4 times the fitted size. At 3.5 with a step of 1.5, zoom
				// becomes 4 and the applied factor about 1.14.
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
				float factor = zoom / mZoom;
				mZoom = zoom;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private boolean hasImage() {
		Drawable d = getDrawable();
		return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
	}

	/**
	 * Shows the whole image centred, unzoomed. Called from ImageView's constructor too, before
	 * this class has set its fields.
	 */
	private void fitImage() {
		// Zero size means layout hasn't happened yet; onSizeChanged() refits later.
		if (mMatrix == null || !hasImage() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float dw = getDrawable().getIntrinsicWidth();
		float dh = getDrawable().getIntrinsicHeight();
		// For example, view 1000x500, image 200x200 gives scale 2.5 and a left offset of 250.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		mZoom = 1f;
		setImageMatrix(mMatrix);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasImage()) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// No panning mid-pinch, but the last point still updates so the drag resumes without a
			// jump.
			if (!mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInView();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Continue the drag from a finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		}
		return true;
	}

	private void keepInView() {
		mMatrix.getValues(mValues);
		float dx = fixTranslation(mValues[Matrix.MTRANS_X], getWidth(), getImageWidth());
		float dy = fixTranslation(mValues[Matrix.MTRANS_Y], getHeight(), getImageHeight());
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/**
	 * Returns the shift that brings trans back in range. For example, view 100, image 300, trans
	 * -250 gives 50, so the right edge lands at the view's edge.
	 */
	private static float fixTranslation(float trans, float viewSize, float imageSize) {
		if (imageSize <= viewSize) {
			// A smaller image is centred. For example, view 100, image 60, trans 5 gives 15, so it
			// moves to 20.
			return (viewSize - imageSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - imageSize) {
			return viewSize - imageSize - trans;
		}
		return 0;
	}

	private float getImageWidth() {
		mMatrix.getValues(mValues);
		return getDrawable().getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
	}

	private float getImageHeight() {
		mMatrix.getValues(mValues);
		return getDrawable().getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
	}

	/**
	 * Whether the zoomed image can still pan horizontally: a negative direction towards its left
	 * edge, a positive one towards its right edge.
	 */
	public boolean canScrollHor(int direction) {
		if (!hasImage()) {
			return false;
		}
		float imageWidth = getImageWidth();
		// mValues still holds this matrix's values from getImageWidth() above, so that call must
		// stay first.
		float x = mValues[Matrix.MTRANS_X];
		if (imageWidth <= getWidth()) {
			return false;
		}
		if (direction < 0) {
			// The 1px slack absorbs float rounding left after keepInView() clamps the edge.
			return x < -1;
		}
		return x + imageWidth > getWidth() + 1;
	}
}
