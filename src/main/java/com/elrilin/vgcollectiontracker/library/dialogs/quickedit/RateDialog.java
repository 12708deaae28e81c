/*
 * Edits a game's rating_percentage column in the game collection table through an
 * AdvancedRatingBar built on the inflated rating bar layout.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AdvancedRatingBar;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class RateDialog extends QuickValueEditDialog
{
	private AdvancedRatingBar advancedRatingBar;

	@SuppressLint("InflateParams")
	public RateDialog(Context context, QuickValueEditDialogListener listener)
	{
		super("rating_percentage", listener);

		setGameTable(GameTable.GAME_COLLECTION_TABLE);

		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.quick_edit_ratingbar, null, false);

		advancedRatingBar = new AdvancedRatingBar(context, view);

		init(context, view);
	}

	@Override
	String getTitle()
	{
		return getDefaultTitle("Rating");
	}

	@Override
	void setPresetValue(Object presetValue)
	{
		// Any Number is truncated with intValue, a String goes through Utils.toInt, and null or
		// any other type falls back to 0; for example, Integer 80 gives 80 and a Boolean gives 0.
		int rating = presetValue != null ? ((presetValue instanceof Number) ? ((Number) presetValue).intValue() : ((presetValue instanceof String) ? Utils.toInt((String) presetValue) : 0)) : 0;
		advancedRatingBar.setRatingPercentage(rating);
	}

	@Override
	Object getValue()
	{
		// The bar's current percentage is saved as-is by QuickValueEditDialog.onSaveClicked.
		return advancedRatingBar.getRatingPercentage();
	}
}
