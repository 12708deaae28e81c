/*
 * A ZBar scanner view whose flash calls become no-ops once any of them throws a RuntimeException;
 * the exception is logged and not rethrown.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.util.AttributeSet;

import com.elrilin.vgcollectiontracker.library.utils.Utils.MyLog;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class CustomZBarScannerView extends ZBarScannerView {

	/**
	 * The flag is static, so one failure disables the flash for every instance for the rest of the
	 * process. Nothing here resets it.
	 */
	public static boolean flashNotSupported;

	public CustomZBarScannerView(Context context) {
		super(context);
	}

	public CustomZBarScannerView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public void setFlash(boolean flag) {
		if(!flashNotSupported) {
			try {
				super.setFlash(flag);
			} catch (RuntimeException e) {
				MyLog.d(getClass(), null, e);
				flashNotSupported = true;
			}
		}
	}

	@Override
	public void toggleFlash() {
		if(!flashNotSupported) {
			try {
				super.toggleFlash();
			} catch (RuntimeException e) {
				MyLog.d(getClass(), null, e);
				flashNotSupported = true;
			}
		}
	}

	@Override
	public boolean getFlash() {
		if(!flashNotSupported) {
			try {
				return super.getFlash();
			} catch (RuntimeException e) {
				MyLog.d(getClass(), null, e);
				flashNotSupported = true;
			}
		}
		// Reached when the flash is known to be unsupported or the call just failed.
		return false;
	}
}
