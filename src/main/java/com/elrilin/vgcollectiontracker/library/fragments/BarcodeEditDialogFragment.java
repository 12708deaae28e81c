/*
 * Shows an alert dialog with an editable barcode, prefilled from the value kept in the fragment
 * arguments. When OK is pressed, the edited text goes to the hosting activity through the listener
 * interface. Keeping the barcode in the arguments lets it outlive recreation of the fragment. The
 * hosting activity must implement the listener, otherwise the cast in getListener fails when OK is
 * pressed.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;

public class BarcodeEditDialogFragment extends MyDialogFragment {

	static final String DATA = "barcode";

	public interface BarcodeEditDialogFragmentListener {
		void onBarcodeEntered(String barcode);
	}

	public static BarcodeEditDialogFragment newInstance(String barcode) {
		BarcodeEditDialogFragment pdf = new BarcodeEditDialogFragment();
		pdf.setBarcode(barcode);
		return pdf;
	}

	void setBarcode(String barcode) {
		getOrCreateArgs().putString(DATA, barcode);
	}

	String getBarcode() {
		return getOrCreateArgs().getString(DATA);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.barcode_prompt, null);
		final MyEditText editText = (MyEditText) dialogView.findViewById(R.id.barcodeEdit);
		// The prefill happens only on first creation. On recreation it is skipped so the stored
		// barcode does not overwrite what the user had typed.
		if (savedInstanceState == null) {
			editText.setText(getBarcode());
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Confirm Barcode")
		      .setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, new Dialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
                                int which) {
				// The listener receives whatever text is in the field, which may be empty. No
				// check is made here.
				getListener().onBarcodeEntered(editText.getText().toString());
			}

		});
		// A null listener makes Cancel simply dismiss the dialog without notifying the activity.
		builder.setNegativeButton(R.string.cancel, null);
		builder.setView(dialogView);
		return builder.create();

	}

	public BarcodeEditDialogFragmentListener getListener() {
		return (BarcodeEditDialogFragmentListener) getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
