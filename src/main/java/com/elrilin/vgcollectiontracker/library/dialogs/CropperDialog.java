/*
 * Full-screen dialog that shows an image file for cropping, then saves the chosen area to a second
 * path in the background and reports the outcome to a listener. The caller sets the path, output
 * path, listener and any aspect or target size before showing it, because onCreate decodes a
 * screen-sized preview from the path. Pressing crop runs a task that scales the crop rectangle
 * from preview pixels up to the original's size, and picks a sample size that brings the area near
 * the target size. It then frees the preview, decodes the original at that sample size, cuts the
 * area out and writes it to disk. If anything fails, the preview is decoded again. The preview
 * bitmap is held in a field that both the UI thread and the task read.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.MatrixHelper;
import com.elrilin.vgcollectiontracker.library.assist.picasso.ImageSizeUtils;
import com.elrilin.vgcollectiontracker.library.utils.DisplayUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;

public class CropperDialog extends Dialog {

	/**
	 * The preview is fitted to the screen with its longer side shrunk by 0.85, so on a 1080x1920
	 * portrait screen the target is 1080x1632.
	 */
	private static final float MULTIPLIER_SMALL = 1.0f;
	private static final float MULTIPLIER_LARGE = MULTIPLIER_SMALL * 0.85f;
	private static final String TAG = "CropperDialog";
	private String path;
	private String croppedImagePath;
	private CropperDialogListener listener;
	private CropImageView cropImageView;
	private Bitmap cropperBitmap; // the bitmap the cropper shows; CropImageView does not hand it back
	private boolean mFixAspectRatio;
	private int mAspectRatioX;
	private int mAspectRatioY;
	private final BoxArtSize maxTargetSize = ImageSizeUtils
			.getMaxBitmapSize();
	/**
	 * setTargetImageSize ignores null, so this field is never null.
	 */
	private BoxArtSize targetImageSize = maxTargetSize; // Default
														// (automatically
														// detected)

	public CropperDialog(Context context) {
		super(context, R.style.MyFullScreenDialogTheme);
		System.out.println("maxTargetSize: " + targetImageSize);
	}

	/**
	 * setAspectRatio only stores positive values, so zero here means no ratio was given and the
	 * view keeps its own.
	 */
	private void applyAspects() {
		cropImageView.setFixedAspectRatio(mFixAspectRatio);
		if (mAspectRatioX > 0 && mAspectRatioY > 0) {
			cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// init must come first, because it sets the content view and finds cropImageView, which
		// applyAspects and setImage use.
		applyAspects();
		try {
			setImage();
		} catch (OutOfMemoryError e) {
			MyToast.newInstance().showLong(R.string.error_out_of_memory);

		}
	}

	public void setCropperDialogListener(CropperDialogListener listener) {
		this.listener = listener;
	}

	private void printDimensions() {
		if (VGCTApplication.isDeveloperMode()) {
			// Posted so the size is logged after the view has been laid out.
			cropImageView.post(new Runnable() {

				@Override
				public void run() {
					Utils.MyLog.d(TAG, "cropImageViewDimensions: "
							+ (new BoxArtSize(cropImageView)));

				}
			});
		}
	}

	private void setImage() {
		Bitmap image = getSmallBitmap();
		if (VGCTApplication.isDeveloperMode()) {
			if (image != null) {
				Utils.MyLog.d(TAG,
						"setImage() image size: " + new BoxArtSize(image));
			}
		}
		// The reference is kept because getRightBitmap scales the crop by its width and height,
		// and freeCropperImage recycles it.
		cropImageView.setImageBitmap(cropperBitmap = image);
		printDimensions();
	}

	/**
	 * getRightBitmap treats a null result as a failed crop.
	 */
	private Point getOriginalSize(MatrixHelper matrixHelper) {

		Point originalBoxArtSize = ImageUtils.getImageSize(path);
		return matrixHelper.createRightSize(originalBoxArtSize);
	}

	private void modifyPoint(Point p, float xMultiplier, float yMultiplier) {
		// Point fields are ints, so the float product is truncated, for example 1920 * 0.85 =
		// 1632.
		p.x *= xMultiplier;
		p.y *= yMultiplier;
	}

	private Bitmap getSmallBitmap() {
		// With no file, it shows a toast, dismisses the dialog and returns null, which setImage
		// hands to the view.
		if (Utils.isEmpty(path) || (new File(path).exists() == false)) {
			MyToast.newInstance().showLong(
					StringUtils.format("Error, '%s' does not exist", path));
			dismiss();
			return null;
		}
		Point targetSize = DisplayUtils.getScreenResolution(getContext());
		if (targetSize.x < targetSize.y) {
			modifyPoint(targetSize, MULTIPLIER_SMALL, MULTIPLIER_LARGE);
		} else if (targetSize.x > targetSize.y) {
			modifyPoint(targetSize, MULTIPLIER_LARGE, MULTIPLIER_SMALL);
		} else {
			modifyPoint(targetSize, MULTIPLIER_SMALL, MULTIPLIER_SMALL);
		}
		if (VGCTApplication.isDeveloperMode()) {
			Utils.MyLog.d(TAG, "getSmallBitmap() targetSize:" + targetSize
					+ " path: " + path);
		}

		BoxArtSize target = new BoxArtSize(targetSize);
		// Decoded as RGB_565 at a reduced sample size near the target, then corrected for the
		// file's orientation.
		Bitmap bitmapSampled = ImageUtils.decodeSampledBitmapFromFile(path,
				target, Bitmap.Config.RGB_565);
		return ImageUtils.getBitmapCorrectOrien(path, bitmapSampled);

	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setCroppedImagePath(String croppedImagePath) {
		this.croppedImagePath = croppedImagePath;
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mFixAspectRatio = fixAspectRatio;
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		// Non-positive values are ignored and the previous ratio is kept.
		if (aspectRatioX > 0 && aspectRatioY > 0) {
			mAspectRatioX = aspectRatioX;
			mAspectRatioY = aspectRatioY;
		}
	}

	public void setTargetImageSize(BoxArtSize targetImageSize) {
		if (targetImageSize != null) {
			this.targetImageSize = targetImageSize;
		}

	}

	@SuppressLint("InflateParams")
	private void init() {
		setContentView(R.layout.cropper);

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);

		((Button) findViewById(R.id.btn_crop))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each click starts a new CropTask.
						Utils.executeAsyncTask(new CropTask());
					}
				});

		((Button) findViewById(R.id.btn_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CropperDialog.this.dismiss();
						// The listener must already be set; the dialog is dismissed before the
						// listener is told.
						listener.onCropCancelled();

					}
				});

		setCanceledOnTouchOutside(false);
	}

	private class CropTask extends AsyncTask<Void, String, Boolean> {

		/**
		 * Created in the constructor, which runs in the click handler on the UI thread, so posted
		 * work runs on that thread.
		 */
		private Handler handler = new Handler();
		private String message = null;
		private ProgressDialog dialog;

		public CropTask() {
			dialog = new ProgressDialog(getContext());
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		void handleProgressUpdate(String progress) {
			dialog.setMessage(progress + "... Please wait.");
		}

		@Override
		protected void onPreExecute() {
			handleProgressUpdate("Cropping");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			handleProgressUpdate(values[0]);
		}

		/**
		 * The original is decoded at the compressor's sample size and passed through matrixHelper.
		 * Returns null when the file cannot be decoded.
		 */
		private Bitmap getOriginalBitmapSampled(int sampleSize,
				MatrixHelper matrixHelper) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap tmpBitmap = BitmapFactory.decodeFile(path, options);
			if (tmpBitmap == null) {
				return null;
			}
			Bitmap result = matrixHelper.createBitmap(tmpBitmap);
			ImageUtils.recycleIfPossible(tmpBitmap, result);
			return result;
		}

		/**
		 * The reference is captured now. The view drops the bitmap before it is recycled on the UI
		 * thread, so the view never draws a recycled bitmap.
		 */
		private void freeCropperImage() {
			final Bitmap b = cropperBitmap;
			handler.post(new Runnable() {

				@Override
				public void run() {
					cropImageView.setImageBitmap(null);
					if (b != null) {
						b.recycle();
					}
				}
			});
		}

		/**
		 * The preview is decoded on the worker thread and set on the UI thread. The aspect ratio
		 * is applied again after the view has taken the new bitmap.
		 */
		private void restoreCropperImage() {
			final Bitmap bmp = getSmallBitmap();
			handler.post(new Runnable() {

				@Override
				public void run() {
					cropImageView.setImageBitmap(cropperBitmap = bmp);
					cropImageView.post(new Runnable() {

						@Override
						public void run() {
							applyAspects();
						}
					});
				}
			});

		}

		/**
		 * Example: preview 1000x750, original 4000x3000, crop (100,100,500,400). The scale is 4,
		 * giving (400,400,2000,1600). If the sample size comes out as 2, both rectangles are
		 * halved to (200,200,1000,800) and (0,0,2000,1500). These match the original decoded at
		 * sample size 2.
		 */
		private Bitmap getRightBitmap() throws CropperTaskException {
			MatrixHelper matrixHelper = new MatrixHelper(path);
			Point orginalSize = getOriginalSize(matrixHelper);
			if (orginalSize == null) {
				throw new CropperTaskException();
			}
			RectF cropRectBeforeCompress = cropImageView
					.getActualCropRect();
			// The rect is in the shown bitmap's pixels; it is scaled to the original size.
			Matrix toOriginal = new Matrix();
			// Needs cropperBitmap to be non-null; it is read here on the worker thread.
			toOriginal.setScale((float) orginalSize.x / cropperBitmap.getWidth(), (float) orginalSize.y / cropperBitmap.getHeight());
			toOriginal.mapRect(cropRectBeforeCompress);
			RectF maxRectBeforeCompress = new RectF(0, 0, orginalSize.x,
					orginalSize.y);

			if (VGCTApplication.isDeveloperMode()) {
				System.out
						.println("maxRectBeforeCompress: " + maxRectBeforeCompress);
				System.out
						.println("cropRectBeforeCompress" + cropRectBeforeCompress);
			}

			RectFCompressor compressor = new RectFCompressor(
					cropRectBeforeCompress, targetImageSize);
			// Both rectangles are scaled in place, so after this the crop rectangle is in the
			// coordinates of the sampled decode.
			compressor.tryAndCompress(maxRectBeforeCompress,
					cropRectBeforeCompress);

			if (VGCTApplication.isDeveloperMode()) {
				System.out.println("maxRectAfterCompress: " + maxRectBeforeCompress);
				System.out
						.println("cropRectAfterCompress" + cropRectBeforeCompress);
				System.out.println("orginalBoxArtSize" + orginalSize);
			}

			// Free the cropper image before decoding the large bitmap;
			// it is restored if saving fails
			freeCropperImage();
			Bitmap hugeBitmap = getOriginalBitmapSampled(
					compressor.getSampleSize(), matrixHelper);

			MatrixHelper matrixHelper2 = new MatrixHelper();
			if (VGCTApplication.isDeveloperMode()) {
				System.out.println("hugeBitmap: " + new BoxArtSize(hugeBitmap));
			}

			Bitmap newBitmap = getCroppedBitmap(hugeBitmap,
					cropRectBeforeCompress, matrixHelper2);
			ImageUtils.recycleIfPossible(hugeBitmap, newBitmap);

			if (VGCTApplication.isDeveloperMode()) {
				System.out.println("newBitmap: " + new BoxArtSize(newBitmap));
			}

			return newBitmap;
		}

		private Bitmap getCroppedBitmap(Bitmap originalBitmap,
				RectF rectBeforeCompress, MatrixHelper matrixHelper) {

			// Float edges are truncated to ints to give the pixel region, which is cut out at
			// targetImageSize.
			return matrixHelper.createBitmap(originalBitmap,
					(int) rectBeforeCompress.left, (int) rectBeforeCompress.top,
					(int) rectBeforeCompress.width(),
					(int) rectBeforeCompress.height(), targetImageSize);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Stays false on every caught failure, and also when saveBitmapToFile returns false.
			boolean success = false;

			try {
				publishProgress("Saving cropped image");
				Bitmap imageToSave = getRightBitmap();
				if (VGCTApplication.isDeveloperMode()) {
					Utils.MyLog.d(TAG,
							"targetSize:" + String.valueOf(targetImageSize));
					Utils.MyLog.d(TAG, "before:");
					Utils.MyLog.d(TAG,
							"imageToSave:" + new BoxArtSize(imageToSave));
				}
				success = IOUtils.saveBitmapToFile(imageToSave, croppedImagePath);
				if (VGCTApplication.isDeveloperMode()) {
					System.out.println("success: " + success);
				}
			} catch (NullPointerException e) {
				Utils.MyLog.e(this.getClass(), null, e);
			} catch (OutOfMemoryError e) {
				CropperTaskException excp = new CropperTaskException(
						VGCTApplication.getInstance().getString(R.string.error_out_of_memory), e);
				Utils.MyLog.e(this.getClass(), null, excp);
				message = excp.getMessage();
			} catch (CropperTaskException e) {
				Utils.MyLog.e(this.getClass(), null, e);
				message = e.getMessage();
			}

			// The preview is rebuilt after any failure, because getRightBitmap may already have
			// recycled it.
			if (!success) {
				restoreCropperImage();
			}
			return success;
		}

		private void dismissDialogSilently() {
			if (dialog != null) {
				try {
					// Any exception from dismissing the progress dialog is swallowed.
					dialog.dismiss();
				} catch (Exception e1) {
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			dismissDialogSilently();

			// On success the cropper closes before the listener gets the saved path; on failure it
			// stays open with the restored preview.
			if (result) {
				CropperDialog.this.dismiss();
				listener.onCroppedImageSaved(croppedImagePath);
			} else {
				listener.onFailedToSaveImage(message);
			}
		}
	}

	/**
	 * Divides every edge by the sample size in float arithmetic, so 400 with a sample size of 2
	 * becomes 200.0.
	 */
	private static void scaleDown(int inSampleSize, RectF... rects) {
		for (RectF r : rects) {
			r.bottom /= inSampleSize;
			r.left /= inSampleSize;
			r.right /= inSampleSize;
			r.top /= inSampleSize;
		}
	}

	/**
	 * Multiplies every edge of each rectangle by the same factor.
	 */
	private static void scaleRects(float multiplier, RectF... rects) {
		for (RectF r : rects) {
			r.bottom *= multiplier;
			r.left *= multiplier;
			r.right *= multiplier;
			r.top *= multiplier;
		}
	}

	static class CropperTaskException extends Exception {

		private static final long serialVersionUID = 2366025149215361671L;

		public CropperTaskException() {
			super();

		}

		public CropperTaskException(String message, Throwable throwable) {
			super(message, throwable);

		}

		public CropperTaskException(String detailMessage) {
			super(detailMessage);

		}

		public CropperTaskException(Throwable throwable) {
			super(throwable);

		}

	}

	/**
	 * Gets exactly one of three outcomes: cancel, failure with a message that may be null, or
	 * success with the output path.
	 */
	public interface CropperDialogListener {

		void onCropCancelled();

		void onFailedToSaveImage(String message);

		void onCroppedImageSaved(String imagePath);

	}

	/**
	 * Sizes the crop area (childSize, built from the crop rectangle) against the target size and
	 * holds the sample size chosen by tryAndCompress.
	 */
	static class RectFCompressor {
		BoxArtSize targetSize;
		int sampleSize;
		BoxArtSize childSize;

		public RectFCompressor(RectF imageRect, BoxArtSize targetSize) {

			this.targetSize = targetSize;
			this.childSize = new BoxArtSize(imageRect);
		}

		/**
		 * Returns 0 until tryAndCompress has run.
		 */
		public int getSampleSize() {
			return sampleSize;
		}

		public void tryAndCompress(RectF... rects) {
			// The sample size comes from comparing the crop size with the target size. The
			// rectangles are divided only when it is at least 1, and each one is changed in place.
			sampleSize = ImageUtils.calculateInSampleSize(childSize, targetSize);
			if (sampleSize >= 1) {
				scaleDown(sampleSize, rects);
			}
		}

	}

}
