/*
 * Edits a price and its currency together as two column values on the collection table. The
 * constructor inflates the price layout and lets subclasses adjust the price field. It then fills
 * the currency spinner, selects the code returned by validateCurrencyCode(null), builds the dialog
 * and ties dismissal to the spinner. getValues pairs the typed price with the selected code.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.CloseableSpinner;
import com.elrilin.vgcollectiontracker.library.views.PriceEditText;

public abstract class BasePriceEditDialog extends QuickValuesEditDialog {

	private PriceEditText priceEt;
	private CloseableSpinner spinnerCurrencies;

	@SuppressLint("InflateParams")
	public BasePriceEditDialog(Context context, String[] touchedColumnNames, QuickValueEditDialogListener listener) {
		super(touchedColumnNames, listener);
		setGameTable(GameTable.GAME_COLLECTION_TABLE);
		View view = LayoutInflater.from(context).inflate(R.layout.add_edit_game_price, null);
		view.setVisibility(View.VISIBLE);
		priceEt = (PriceEditText) view.findViewById(R.id.priceEdit);
		init(priceEt);
		spinnerCurrencies = (CloseableSpinner) view.findViewById(R.id.spinnerCurrencies);
		// The adapter must be set before the selection, because selecting needs the spinner's
		// items in place.
		Utils.setSpinnerAdapter(context, spinnerCurrencies, Utils.getCurrencyCodeArray());
		Utils.setSpinnerSelection(spinnerCurrencies, Utils.validateCurrencyCode(null));

		init(context, view);
		// getDialog() is null until init(context, view) has run, so this listener can only be
		// attached after that call.
		getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				spinnerCurrencies.onDetachedFromWindow();
			}
		});

		Utils.showKeyboardPost(priceEt);

	}

	/**
	 * This empty hook is called before the spinner is set up, and subclasses override it to adjust
	 * the price field.
	 */
	void init(PriceEditText priceEt) {

	}

	@Override
	Object[] getValues() {
		Float price = priceEt.getPrice();
		// A currency is returned only with a price: a blank price gives {null, null}, while 12.5
		// gives {12.5f, the selected code}.
		return new Object[] { price, price != null ? String.valueOf(spinnerCurrencies.getSelectedItem()) : null };
	}

	/**
	 * Does nothing, so the price field and the spinner keep their initial state when the dialog
	 * opens.
	 */
	@Override
	void setPresetValues(Object... values) {

	}

}
