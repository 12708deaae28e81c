/*
 * Edits purchase price and currency together: BasePriceEditDialog receives the two column names,
 * and the title is the default title built for "Price".
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;

public class PriceEditDialog extends BasePriceEditDialog
{

	@SuppressLint("InflateParams")
	public PriceEditDialog(Context context, BaseQuickValueEditDialog.QuickValueEditDialogListener listener)
	{
		super(context, new String[]
		{ "purchase_price", "currency_code" }, listener);
	}

	@Override
	String getTitle()
	{
		return getDefaultTitle("Price");
	}

}
