/*
 * Abstract camera barcode-scanning activity. Subclasses build the scanner view in initViews and
 * receive each decoded text through onBarcodeObtained. On creation it restores the flash flag from
 * the saved bundle and reads the auto-focus and prompt settings from prefs. It builds views only
 * when the camera permission request returns false; a later granted result reloads the activity
 * instead. onResume starts the camera and reapplies flash and auto-focus, onPause stops it, and
 * menu items toggle the three flags, with auto-focus and prompt written to prefs and flash kept
 * only in instance state.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.assist.VGCTActivityCompat;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.fragments.BarcodeEditDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.CustomZBarScannerView;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.Arrays;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public abstract class BaseBarcodeScanner extends BaseActivity implements ZBarScannerView.ResultHandler,
        BarcodeEditDialogFragment.BarcodeEditDialogFragmentListener {
	
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the camera permission
	 * answer.
	 */
	private static final int MY_CAMERA_PERMISSION_REQUEST = 123335;
    protected static final String FLASH_STATE = "FLASH_STATE";
    protected static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
	protected ZBarScannerView mScannerView;
    protected boolean mFlash;
    protected boolean mAutoFocus;
    /**
     * Mirrors the "chkPromptBarcode" preference; loaded in onBaseCreate and flipped and saved by
     * its menu item.
     */
    protected boolean mPromptBarcode;
    
    protected abstract void initViews();
    protected abstract void onBarcodeObtained(String contents);
    
    protected ZBarScannerView createZBarScannerView() {
    	return new CustomZBarScannerView(this);
    }
    
    @Override
    public void setBackground() { }
    
    @Override
    protected ViewGroup getViewGroupForPadding() {
    	return null;
    }
    
    @Override
    protected void processGetSnackbar(Snackbar snackbar, View view) {
    	if (getSystemBarTintManager().getConfig().isNavigationAtBottom()) {
    		Utils.setPaddingBottom(snackbar.getView(), getSystemBarTintManager().getConfig().getPixelInsetBottom());		
    	}
    }
    
    /**
     * Applies the requested flash state first, then checks the static
     * CustomZBarScannerView.flashNotSupported flag, so the answer reflects the attempt just made.
     * It returns false, toasting only if showToast is set, when flash is unsupported, and true
     * otherwise. The callers here ignore the result, so mFlash is not reverted on failure.
     */
    public static boolean setFlash(ZBarScannerView mScannerView, boolean purpose_flash, boolean showToast) {
    	mScannerView.setFlash(purpose_flash);
    	if (CustomZBarScannerView.flashNotSupported) {
    		if (showToast) {
    			MyToast.show("Flash not supported!");
    		}
    		return false;
    	}
    	return true;
    }
    
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
    	if(savedInstanceState != null) {
            mFlash = savedInstanceState.getBoolean(FLASH_STATE, false);
        } else {
            mFlash = false;
        }
        
        // Auto-focus defaults to on and is read from prefs rather than the bundle, so it outlasts
        // the activity.
        mAutoFocus = prefs.getBoolean(AUTO_FOCUS_STATE, true);
    	
        // When the request returns true, initViews is skipped and mScannerView stays null. The
        // null checks in onResume, onPause and the menu rely on this until a grant reloads the
        // activity.
        if (!VGCTActivityCompat.requestCameraPermission(this, MY_CAMERA_PERMISSION_REQUEST)) {
            initViews();
        }
        
        mPromptBarcode = prefs.getBoolean("chkPromptBarcode", false);
    }
     
    protected void setUpFormats(ZBarScannerView mScannerView) {
    	BarcodeFormat[] barcodeFormats = getBarcodeFormats();
    	// With no formats to set, setFormats is not called and the view's formats are left
    	// unchanged.
    	if (!Utils.isEmpty(barcodeFormats)) {
    		mScannerView.setFormats(Arrays.asList(barcodeFormats));
    	}
    }
    
    abstract BarcodeFormat[] getBarcodeFormats();
    
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case BaseBarcodeScanner.MY_CAMERA_PERMISSION_REQUEST:
                // Only the first result is checked; a denial or an empty array leaves the screen
                // without a scanner view.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    Utils.reload(this);
                }
                break;
        }
    }
	
    @Override
    public void onResume() {
        super.onResume();
        if(mScannerView != null) {
	        mScannerView.setResultHandler(this);
	        mScannerView.startCamera();
	        // Flash and auto-focus are applied after startCamera so they act on the camera just
	        // opened; the toast is suppressed so it does not repeat on every resume.
	        setFlash(mScannerView, mFlash, false);
	        mScannerView.setAutoFocus(mAutoFocus);
        }
    }
    
    @Override
    public final void handleResult(Result rawResult) {
    	onBarcodeObtained(rawResult.getContents());
        // Restarts the preview with this handler after each result so scanning continues; the
        // method is final, so subclasses react only through onBarcodeObtained.
        mScannerView.resumeCameraPreview(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if(mScannerView != null) {
            mScannerView.stopCamera();           // Stop camera on pause
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuItem mi;
    	
    	mi = menu.findItem(R.id.menu_auto_focus);
    	if (mAutoFocus) {
    		mi.setTitle(R.string.auto_focus_on);
    	} else {
    		mi.setTitle(R.string.auto_focus_off);
    	}
        
    	mi = menu.findItem(R.id.menu_flash);
    	// Only the "on" title is set here; when flash is off the item's title is left as it
    	// already is.
    	if (mFlash)
    		mi.setTitle(R.string.flash_on);
    	
    	mi = menu.findItem(R.id.menu_prompt_barcode_enabled);
    	mi.setChecked(mPromptBarcode);
    	
    	return true;
    }
    
    
    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        // Only flash goes into the bundle, because auto-focus and the prompt flag already live in
        // prefs.
        outState.putBoolean(FLASH_STATE, mFlash);
        super.onSaveInstanceState(outState);
    };
    
    protected void promptBarcode(String contents) {
		Utils.MyLog.d(getClass(), "promptBarcode: " + contents);
		showDialog(BarcodeEditDialogFragment.newInstance(contents));
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_flash) {
			mFlash = !mFlash;
			if (mFlash) {
				item.setTitle(R.string.flash_on);
			} else {
				item.setTitle(R.string.flash_off);
			}
			if (mScannerView != null) {
				// The toast is shown here so a user toggle on a camera without flash gets
				// feedback.
				setFlash(mScannerView, mFlash, true);
			}
			return true; 
		} else if (itemId == R.id.menu_auto_focus) {
			mAutoFocus = !mAutoFocus;
			if (mAutoFocus) {
				item.setTitle(R.string.auto_focus_on);
			} else {
				item.setTitle(R.string.auto_focus_off);
			}
	        prefs.edit().putBoolean(AUTO_FOCUS_STATE, mAutoFocus).apply();
			if (mScannerView != null) {
				mScannerView.setAutoFocus(mAutoFocus);
			}
			return true;
		} else if (itemId == R.id.menu_prompt_barcode_enabled) {
			mPromptBarcode = !mPromptBarcode;
			prefs.edit().putBoolean("chkPromptBarcode", mPromptBarcode).apply();
			item.setChecked(mPromptBarcode);
			return true;
        }
		
	    return super.onOptionsItemSelected(item);
	}

}
