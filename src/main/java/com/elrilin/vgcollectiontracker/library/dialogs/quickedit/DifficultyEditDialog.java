/*
 * Edits the difficulty column of the collection table through an AdvancedDifficultyBar built on an
 * inflated layout. A stored number or numeric string is mapped to a Difficulty for display. The
 * selected Difficulty's rating is saved back.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AdvancedDifficultyBar;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class DifficultyEditDialog extends QuickValueEditDialog {

	private AdvancedDifficultyBar advancedDifficultyBar;

	@SuppressLint("InflateParams")
	public DifficultyEditDialog(Context context, QuickValueEditDialogListener listener) {
		super("difficulty", listener);
		setGameTable(GameTable.GAME_COLLECTION_TABLE);

		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.component_difficulty, null);
		advancedDifficultyBar = new AdvancedDifficultyBar(view);
		int padding = ImageUtils.dpToPx(10);
		// The top padding is half of 10dp and the bottom is the full 10dp, while the left and
		// right padding are kept.
		view.setPadding(view.getPaddingLeft(), padding / 2, view.getPaddingRight(), padding);

		init(context, view);
	}

	@Override
	String getTitle() {
		return getDefaultTitle("Difficulty");
	}

	@Override
	void setPresetValue(Object value) {
		// A null value or an unhandled type stays at 0; for example, "3" or an Integer 3 both give
		// 3.
		int difficulty = 0;
		if (value != null) {
			if (value instanceof Number) {
				difficulty = ((Number) value).intValue();
			} else if (value instanceof String) {
				difficulty = Utils.toInt((String) value);
			}
		}
		// The int is converted to a Difficulty through Difficulty.getDifficulty before it is
		// shown.
		advancedDifficultyBar.setDifficulty(Difficulty.getDifficulty(difficulty));
	}

	@Override
	Object getValue() {
		Difficulty difficulty = advancedDifficultyBar.getDifficulty();
		// When no difficulty is selected, null is saved.
		return difficulty != null ? difficulty.getRating() : null;
	}
}
