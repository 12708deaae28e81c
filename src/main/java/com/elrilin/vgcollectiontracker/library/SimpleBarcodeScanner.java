package com.elrilin.vgcollectiontracker.library;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * Scans one barcode and hands it to the game editor's barcode field.
 */
public class SimpleBarcodeScanner extends BaseBarcodeScanner {

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.simple_barcode_scanner);
	}

	@Override
	protected void onToolbarSet() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		mScannerView = createZBarScannerView();
		setUpFormats(mScannerView);
		((ViewGroup) findViewById(R.id.rootView)).addView(mScannerView, 0);
	}

	/**
	 * None given, so the scanner reads every format it knows.
	 */
	@Override
	BarcodeFormat[] getBarcodeFormats() {
		return null;
	}

	@Override
	protected void onBarcodeObtained(String contents) {
		if (mPromptBarcode) {
			if (!isDialogShowing()) {
				promptBarcode(contents);
			}
		} else {
			onBarcodeEntered(contents);
		}
	}

	@Override
	public void onBarcodeEntered(String barcode) {
		Intent intent = Utils.newIntent(getActivityClasses().getAddEditGameClass());
		intent.putExtra("com.elrilin.vgcollectiontracker.library.BARCODE", barcode);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_simplebarcodescanner_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
