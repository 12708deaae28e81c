/*
 * Draws placeholder bitmaps for box art: grey stubs that show a red status word above an outlined
 * "IMAGE" label, and a transparent add-image icon with four corner brackets around a circle that
 * has a plus sign cut out. It also computes sizes matching a reference aspect ratio, 250×350 by
 * default. The icon is drawn through the nested Helper, which works on integer Rectangle and float
 * RectangleF boxes. All geometry is derived from the requested width and height, so stubs scale to
 * any size.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageStubFactory {
	private static final int DEFAULT_WIDTH = 250;  
	private static final int DEFAULT_HEIGHT = 350;
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_LOADING = 2;
	public static final int TYPE_UNAVAILABLE = 3;
	public static final int TYPE_DOWNLOADING = 4;
	/**
	 * getText and getTextSize have no case for this type, so passing it to createBoxArtStub throws
	 * IllegalArgumentException.
	 */
	public static final int TYPE_ADD_IMAGE_ICON = 5;

	private ImageStubFactory() {
	
	}

	private static String getText(int type) {
		switch (type) {
		case TYPE_ERROR:
			return "ERROR";
		case TYPE_LOADING:
			return "...";
		case TYPE_UNAVAILABLE:
			return "?";
		case TYPE_DOWNLOADING:
			return "DOWNLOADING";
		default:
			// It's a programming error then
			throw new IllegalArgumentException("type=" + type);
		}
	}

	/**
	 * Returns a divisor of the bitmap height, not a pixel size: at height 350, TYPE_ERROR gives
	 * 350/7 = 50px and TYPE_DOWNLOADING gives (int)(350/12) = 29px.
	 */
	private static float getTextSize(int type) {
		switch (type) {
		case TYPE_ERROR:
			return 7f;
		case TYPE_LOADING:
			return 3.5f;
		case TYPE_UNAVAILABLE:
			return 3.5f;
		case TYPE_DOWNLOADING:
			return 12f;
		default:
			// It's a programming error then
			throw new IllegalArgumentException("type=" + type);
		}
	}

	public static Bitmap createBoxArtStub(BoxArtSize imageSize, int type) {
		return createBoxArtStub(imageSize.getWidth(), imageSize.getHeight(), type);
	}

	public static Bitmap createAddImageIcon(BoxArtSize imageSize, String addIconColor) {
		return createAddImageIcon(imageSize.getWidth(), imageSize.getHeight(), addIconColor);
	}

	// addIconColor - #RRGGBB
	public static Bitmap createAddImageIcon(int width, int height, String addIconColor) {
		if (VGCTApplication.isDeveloperMode()) {
			BoxArtSize imageSize = new BoxArtSize(width, height);
			Utils.MyLog.d(ImageStubFactory.class, "createAddImageIcon: " + imageSize);
		}

		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		int color = Color.parseColor(addIconColor);

		// ARGB_8888 keeps alpha, so everything but the brackets and circle stays transparent.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		
		Paint paint = new Paint();
		// Stroke is 3% of the height, 10.5 for height 350; truncated to 10, it also sets the
		// thickness of the plus cut out of the circle.
		paint.setStrokeWidth(height * 0.03f);
		paint.setAntiAlias(true);
		paint.setColor(color);
		
		Helper helper = new ImageStubFactory.Helper(canvas, paint);
		Rectangle outerRect = new ImageStubFactory.Rectangle(0, 0, width, height);
		helper.drawRect90(outerRect);
		helper.drawCircle(outerRect, (int) paint.getStrokeWidth());
		
		return b;
	}

	public static Bitmap createBoxArtStub(int width, int height, int type) {
		if (VGCTApplication.isDeveloperMode()) {
			BoxArtSize imageSize = new BoxArtSize(width, height);
			Utils.MyLog.d(ImageStubFactory.class, "createBoxArtStub: " + imageSize);
		}

		// RGB_565 has no alpha channel; the full-size fill below covers every pixel.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		/* Fill main background */
		paint.setColor(Color.parseColor("#D8D8D8"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new Rect(0, 0, width, height), paint);

		paint.setColor(Color.parseColor("#B0B0B0"));
		// Frame is 4% of the shorter side: 250×350 gives offset 10 and an inner rectangle from
		// (10,10) to (240,340).
		int offset = (int) (Math.min(width, height) * 0.04f);
		canvas.drawRect(new Rect(offset, offset, width - offset, height - offset), paint);

		/* Draw status text */
		String topMessage = getText(type);
		float textSize = getTextSize(type);
		paint.setTextSize((int) (height / textSize));
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		int topMessageWidth = (int)paint.measureText(topMessage);
		// Starts half the measured width left of center to center the text; the baseline sits at
		// 30% of the height.
		int textLeft = width / 2 - topMessageWidth / 2;
		paint.setColor(Color.parseColor("#BF161A"));
		canvas.drawText(topMessage, textLeft, (int) (height * 0.3f), paint);

		/* Draw IMAGE text */
		textSize = (int) (Math.min(width, height) / 4f / 1.25f);  
		paint.setTextSize(textSize);
		String snapImageStr = "IMAGE";
		paint.setStrokeWidth(Math.max(textSize/40f, 1));
		final int imageTextWidth = (int)paint.measureText(snapImageStr);
		textLeft = width / 2 - imageTextWidth / 2;
		// Drawn twice at the same spot, filled white and then stroked grey, giving outlined white
		// letters.
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawText(snapImageStr, textLeft, (int) (height * 0.75), paint);
		paint.setColor(Color.parseColor("#767676"));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawText(snapImageStr, textLeft, (int) (height * 0.75), paint);

		return b;
	}

	/**
	 * Keeps the height and sets width to height × widthRef/heightRef, truncated; with the
	 * defaults, height 350 gives width 250.
	 */
	public static BoxArtSize scaleWidth(BoxArtSize orgSize, int widthRef, int heightRef) {
		float hToWRatio = ((float) widthRef) / heightRef;
		int w = (int) (orgSize.getHeight() * hToWRatio);
		int h = orgSize.getHeight();
		BoxArtSize out = new BoxArtSize(w, h);
		return out;
	}

	/**
	 * Keeps the width and sets height to width × heightRef/widthRef, truncated; with the defaults,
	 * width 100 gives height 140.
	 */
	public static BoxArtSize scaleHeight(BoxArtSize orgSize, int widthRef, int heightRef) {
		int w = orgSize.getWidth();

		float wToHRatio = ((float) heightRef) / widthRef;

		int h = (int) (orgSize.getWidth() * wToHRatio);

		BoxArtSize out = new BoxArtSize(w, h);
		return out;
	}

	public static BoxArtSize scaleWidth(BoxArtSize orgSize) {
		return scaleWidth(orgSize, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public static BoxArtSize scaleHeight(BoxArtSize orgSize) {
		return scaleHeight(orgSize, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/*
	 * 90 corner of rectangle 
	 */
	static class Helper {
		/**
		 * Every shape uses the caller's paint, so the color and stroke width set in
		 * createAddImageIcon apply to brackets and circle alike.
		 */
		Canvas canvas;
		Paint paint;

		public Helper(Canvas canvas, Paint paint) {
			super();
			this.canvas = canvas;
			this.paint = paint;

		}

		/**
		 * Each bracket arm is a quarter of the width: (int)(0.25 × 250) = 62.
		 */
		void drawRect90(Rectangle outerRect) {
			int deltaXY = (int) (0.25f * outerRect.width());
			drawRect90(outerRect, deltaXY);
		}

		/**
		 * Draws only the four corners, leaving the middle of each side open.
		 */
		void drawRect90(Rectangle outerRect, int deltaXY) {
			Point pointTopLeft = new Point(outerRect.left, outerRect.top);
			Point pointTopRight = new Point(outerRect.right, outerRect.top);

			Point pointBotLeft = new Point(outerRect.left, outerRect.bottom);
			Point pointBotRight = new Point(outerRect.right, outerRect.bottom);

			draw90(pointTopLeft, deltaXY, AnglePos.TOP_LEFT);
			draw90(pointTopRight, deltaXY, AnglePos.TOP_RIGHT);
			draw90(pointBotLeft, deltaXY, AnglePos.BOTTOM_LEFT);
			draw90(pointBotRight, deltaXY, AnglePos.BOTTOM_RIGHT);
		}

		/**
		 * One arm runs horizontally and one vertically from the corner, each deltaXY long and
		 * pointing inward: top-right (250,0) with 62 draws lines to (188,0) and (250,62).
		 */
		void draw90(Point pointAtAngle, int deltaXY, AnglePos pos) {
			Point deltaX = new Point();
			deltaX.y = pointAtAngle.y;
			Point deltaY = new Point();
			deltaY.x = pointAtAngle.x;

			switch (pos) {
			case TOP_LEFT:
			case TOP_RIGHT:
				deltaY.y = pointAtAngle.y + deltaXY;
				break;
			case BOTTOM_LEFT:
			case BOTTOM_RIGHT:
				deltaY.y = pointAtAngle.y - deltaXY;
				break;
			}

			switch (pos) {
			case TOP_LEFT:
			case BOTTOM_LEFT:
				deltaX.x = pointAtAngle.x + deltaXY;
				break;
			case TOP_RIGHT:
			case BOTTOM_RIGHT:
				deltaX.x = pointAtAngle.x - deltaXY;
				break;
			}
			canvas.drawLine(deltaX.x, deltaX.y, pointAtAngle.x, pointAtAngle.y, paint);
			canvas.drawLine(pointAtAngle.x, pointAtAngle.y, deltaY.x, deltaY.y, paint);
		}

		enum AnglePos {
			TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
		}
		
		void drawCircle(Rectangle outerRect, int strokeWidth) {
			// Diameter is 40% of the height: 140 for height 350.
			int diameter = (int) (0.4 * outerRect.height());
			drawCircle(outerRect, diameter, strokeWidth);
		}

		/*
		 * Circle with a plus sign cut out, drawn by clipping to sub rectangles
		 */
		void drawCircle(Rectangle outerRect, int diameter, int strokeWidth) {
			// The eight tiles cover the circle's bounding square except a plus sign. The four
			// quadrants stop strokeWidth/2 short of both center lines, and four band pieces fill
			// those bands from the edge to the inner square, 45% of the diameter. With diameter
			// 140 and stroke 10 centered at (125,175), the square starts at (55,105), the inner
			// square is 63 wide from (94,144), and the plus arms are 10 thick and 63 long.
			int radius = diameter/2;
			int offsetRadius = strokeWidth / 2;
			
			Rectangle circleRect = new Rectangle(outerRect.centerX() - radius, outerRect.centerY() - radius, diameter, diameter);
			
			int insideLength = (int) (circleRect.width() * 0.45);
			Rectangle insideRect = new Rectangle(circleRect.centerX()-insideLength/2, circleRect.centerY()-insideLength/2, insideLength, insideLength);
			
			List<RectangleF> subRects = new ArrayList<ImageStubFactory.RectangleF>();
			subRects.add(new RectangleF(circleRect.left, circleRect.top, circleRect.width()/2 - offsetRadius, circleRect.height()/2 - offsetRadius));
			subRects.add(new RectangleF(circleRect.centerX() + offsetRadius, circleRect.top, circleRect.width()/2, circleRect.height()/2 - offsetRadius));
			subRects.add(new RectangleF(circleRect.centerX() - offsetRadius, circleRect.top, strokeWidth, insideRect.top - circleRect.top));
			subRects.add(new RectangleF(circleRect.left, circleRect.centerY() + offsetRadius, circleRect.width()/2 - offsetRadius, circleRect.height()/2));
			subRects.add(new RectangleF(circleRect.centerX() + offsetRadius, circleRect.centerY() + offsetRadius, circleRect.width()/2, circleRect.height()/2));
			subRects.add(new RectangleF(circleRect.centerX() - offsetRadius, insideRect.top + insideRect.height(), strokeWidth,  subRects.get(2).height()));
			subRects.add(new RectangleF(circleRect.left, circleRect.centerY() - offsetRadius, subRects.get(2).height(), strokeWidth));
			subRects.add(new RectangleF(insideRect.left + insideRect.width(), circleRect.centerY() - offsetRadius, subRects.get(2).height(), strokeWidth));

			Path path9 = new Path();
			path9.moveTo((float) circleRect.left, (float) circleRect.top);

			for (RectangleF subRect : subRects) {
				Path path8 = new Path();
				path8.addRect(subRect.rectF(), Path.Direction.CW);
				path9.addPath(path8);
			}

			// The clip stays on the canvas, which is why createAddImageIcon draws the brackets
			// before this call; any later drawing would be confined to the tiles.
			canvas.clipPath(path9);
			canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), radius, paint);
		}

	}

	/**
	 * Built from left, top, width and height but stores right and bottom, so width and height are
	 * derived by subtraction.
	 */
	static class RectangleF {
		float left;
		float top;
		float right;
		float bottom;

		public RectangleF(float left, float top, float width, float height) {
			super();
			this.left = left;
			this.top = top;
			this.right = left + width;
			this.bottom = top + height;
		}

		float centerX() {
			return (left + right) * 0.5f;
		}

		float centerY() {
			return (top + bottom) * 0.5f;
		}

		float width() {
			return right - left;
		}

		float height() {
			return bottom - top;
		}

		public RectF rectF() {
			return new RectF(left, top, right, bottom);
		}

	}

	static class Rectangle {
		int left;
		int top;
		int right;
		int bottom;

		public Rectangle(int left, int top, int width, int height) {
			super();
			this.left = left;
			this.top = top;
			this.right = left + width;
			this.bottom = top + height;
		}

		int centerX() {
			// Halves by shifting right one bit, rounding down: left 55 and right 195 give 125.
			return (left + right) >> 1;
		}

		int centerY() {
			return ((top + bottom) >> 1);
		}

		int width() {
			return right - left;
		}

		int height() {
			return bottom - top;
		}

		public Rect rect() {
			return new Rect(left, top, right, bottom);
		}

	}
}
