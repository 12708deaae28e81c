// Stand-in for me.dm7.barcodescanner.zbar.ZBarScannerView (barcodescanner zbar), whose camera and
// ZBar decoder need a device and native code. This is a plain black view whose "camera" reads the
// barcode from the system property vgct.scanner.barcode, which a run or test sets: startCamera()
// hands that barcode, when one of the enabled formats reads it, to the ResultHandler once on the
// main thread.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

public class ZBarScannerView extends FrameLayout {

	private static final String BARCODE_PROPERTY = "vgct.scanner.barcode";

	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private List<BarcodeFormat> mFormats = Arrays.asList(BarcodeFormat.UPCA, BarcodeFormat.EAN13);
	private ResultHandler mResultHandler;
	private boolean mFlash;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			String code = System.getProperty(BARCODE_PROPERTY, "").trim();
			for (BarcodeFormat format : mFormats) {
				if (format.reads(code)) {
					if (mResultHandler != null) {
						mResultHandler.handleResult(new Result(code));
					}
					return;
				}
			}
		}
	};

	public ZBarScannerView(Context context) {
		this(context, null);
	}

	public ZBarScannerView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setBackgroundColor(Color.BLACK);
	}

	public void setFormats(List<BarcodeFormat> formats) {
		mFormats = formats;
	}

	public void setResultHandler(ResultHandler resultHandler) {
		mResultHandler = resultHandler;
	}

	public void startCamera() {
		mHandler.removeCallbacks(mScan);
		mHandler.post(mScan);
	}

	public void stopCamera() {
		mHandler.removeCallbacks(mScan);
		mFlash = false;
	}

	/** Keeps handing results to resultHandler; the barcode is read once per startCamera(). */
	public void resumeCameraPreview(ResultHandler resultHandler) {
		mResultHandler = resultHandler;
	}

	/**
	 * Only stores the flag, unlike the library's view, which switches the camera's torch.
	 */
	public void setFlash(boolean flag) {
		mFlash = flag;
	}

	public boolean getFlash() {
		return mFlash;
	}

	public void toggleFlash() {
		mFlash = !mFlash;
	}

	/** The stand-in camera needs no focusing. */
	public void setAutoFocus(boolean state) {
	}
}
