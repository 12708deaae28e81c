/*
 * A price dialog for the market value column and its currency, which only adds a hint and a title.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.views.PriceEditText;

public class MarketValueEditDialog extends BasePriceEditDialog {

	@SuppressLint("InflateParams")
	public MarketValueEditDialog(Context context, QuickValueEditDialogListener listener) {
		// The column order must match getValues, which returns the price first and the currency
		// second.
		super(context, new String[] { "market_value", "currency_code" }, listener);
	}

	@Override
	void init(PriceEditText priceEt) {
		// Runs from the base constructor before the spinner and dialog are set up.
		priceEt.setHint(R.string.tv_market_value_hint);
	}

	@Override
	String getTitle() {
		return getDefaultTitle("Market Value");
	}
}
