/*
 * Converts an image file's EXIF orientation into a Matrix and applies it to rectangles, sizes and
 * bitmaps. The path constructor reads the orientation once into an ExifInfo. createMatrix appends
 * a horizontal mirror and then a rotation after any scale it is given. createBitmap combines an
 * optional resize toward a BoxArtSize, that transform and a crop in one Bitmap.createBitmap call.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;

public class MatrixHelper {

    static final String TAG = "MatrixHelper";

    /**
     * Null after the no-argument constructor, so no EXIF transform is added. It is otherwise never
     * null, because defineExifOrientation returns an ExifInfo even after a read error.
     */
    ExifInfo exif;

    public MatrixHelper(String path) {
        exif = defineExifOrientation(path);
    }

    public MatrixHelper() {
    }

    /**
     * Returns the input rect itself when there is no transform. Otherwise it returns the bounding
     * box of the mapped rect, whose coordinates can be negative after a mirror or rotation about
     * the origin.
     */
    public RectF createRightRect(RectF rect) {
        Matrix m = createMatrix();
        if (m == null) {
            return rect;
        } else {
            RectF ret2 = new RectF();
            m.mapRect(ret2, rect);
            return ret2;
        }
    }

    /**
     * Only the mapped width and height are kept, so 90 or 270 degrees swaps them: 400x300 rotated
     * 90 maps to the box (-300,0)-(0,400), giving 300x400.
     */
    public Point createRightSize(Point size) {
        Matrix m = createMatrix();

        if (m == null) {
            return size;
        } else {
            RectF ret = new RectF(0, 0, size.x, size.y);
            RectF ret2 = new RectF();
            m.mapRect(ret2, ret);
            int w = Math.round(ret2.width());
            int h = Math.round(ret2.height());
            size = new Point(w, h);
            return size;
        }
    }

    public Bitmap createBitmap(Bitmap bmp) {
        return createBitmap(bmp, null);
    }

    public Bitmap createBitmap(Bitmap bmp, BoxArtSize newSize) {
        return createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), newSize);
    }

    /**
     * Returns the same bitmap object when there is no scale, no EXIF transform and the crop covers
     * the whole image. Otherwise a new filtered bitmap is built from the given region.
     */
    public Bitmap createBitmap(Bitmap bmp, int x, int y, int width, int height, BoxArtSize newSize) {
        int baseWidht = bmp.getWidth();
        int baseHeight = bmp.getHeight();

        Matrix m = null;
        if (newSize != null) {
            Point newSizeP = ImageUtils.calcScaledSize(new Point(baseWidht, baseHeight), newSize);
            if (newSizeP != null) {
                float sx = (float) newSizeP.x / (float) baseWidht;
                float sy = (float) newSizeP.y / (float) baseHeight;

                if (VGCTApplication.isDeveloperMode()) {
                    System.out.println("sx: " + sx);
                    System.out.println("sy: " + sy);
                    System.out.println("ratnew: " + sx / sy + "--- ratold: " + (float) baseWidht / (float) baseHeight);
                }

                // An identity scale creates no matrix, so a bitmap already at the target size can
                // still be returned unchanged below.
                if (sx != 1 || sy != 1) {
                    m = new Matrix();
                    m.setScale(sx, sy);
                }
            }
        }

        // The mirror and rotation are appended after the scale, so they act on the already scaled
        // image.
        m = createMatrix(m);

        if (m == null && x == 0 && y == 0 && width == baseWidht && height == baseHeight) {
            return bmp;
        } else {
            return Bitmap.createBitmap(bmp, x, y, width, height, m, true);
        }
    }

    private Matrix createMatrix() {
        return createMatrix(null);
    }

    /**
     * Mutates and returns a non-null matrix that is passed in. It creates a matrix only when a
     * flip or rotation is needed, so null means no transform at all.
     */
    private Matrix createMatrix(Matrix m) {
        if (exif != null) {
            // Flip bitmap if need
            if (exif.flipHorizontal) {
                if (m == null) {
                    m = new Matrix();
                }
                m.postScale(-1, 1);
            }

            // Rotate bitmap if need
            if (exif.rotation != 0) {
                if (m == null) {
                    m = new Matrix();
                }
                m.postRotate(exif.rotation);
            }
        }
        return m;
    }

    final ExifInfo defineExifOrientation(String imageUri) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(imageUri);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // The cases fall through: each mirrored orientation sets flip and then drops into the
            // case below it for its angle. So TRANSVERSE gives flip plus 90, FLIP_VERTICAL flip
            // plus 180, and TRANSPOSE flip plus 270. Unlisted values leave 0 and no flip.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    flip = true;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    flip = true;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    flip = true;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            // EXIF that cannot be read is logged and treated as normal orientation.
            Utils.MyLog.e(getClass(), null, e);
        }
        return new ExifInfo(rotation, flip);
    }

    static final class ExifInfo {

        public final int rotation;
        public final boolean flipHorizontal;

        protected ExifInfo() {
            this.rotation = 0;
            this.flipHorizontal = false;
        }

        protected ExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }
    }

}
