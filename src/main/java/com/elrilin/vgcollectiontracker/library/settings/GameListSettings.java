/*
 * Settings screen for how the game lists look, stored in the shared preferences.
 * setSavedPreferences loads the view mode, checkboxes and image sizes into the views and copies
 * the two detail presets into fields. The detail buttons open a multi-choice dialog per list that
 * edits only those fields. saveSettings then writes everything, presets included, so a dialog's
 * choice is kept only if the screen's settings are saved afterwards.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.WhichDetailsToShow;
import com.elrilin.vgcollectiontracker.library.base.BaseSettingsActivity;
import com.elrilin.vgcollectiontracker.library.database.GameColumnLabelMap;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for the game list: view mode, fast scroll, tag layout, box art sizes and the
 * details shown in the collection and wish lists.
 */
public abstract class GameListSettings extends BaseSettingsActivity implements View.OnClickListener {

	private MySpinner spinnerViewMode;
	private CheckBox chkFastScroll;
	private CheckBox chkFillGapsTags;
	private MySpinner spinnerListImageSize;
	private MySpinner spinnerGridImageSize;
	private MySpinner spinnerStaggeredGridImageSize;
	/**
	 * The image size labels from resources; entries 1 and 2 are used as defaults when nothing is
	 * stored.
	 */
	private String[] imageSizeArray;
	/**
	 * The stored presets ("All", "None" or keys joined by ", "), kept until saveSettings.
	 */
	private String detailsColl;
	/**
	 * Same format as detailsColl, for the wish list.
	 */
	private String detailsWish;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_gamelist);
	}

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// Loaded before setSavedPreferences reads it for the defaults.
		imageSizeArray = getResources().getStringArray(R.array.listimagesize_array);

		spinnerViewMode = (MySpinner) findViewById(R.id.spinnerViewMode);
		chkFastScroll = (CheckBox) findViewById(R.id.chkFastScroll);
		chkFillGapsTags = (CheckBox) findViewById(R.id.chkFillGapsTags);
		spinnerListImageSize = (MySpinner) findViewById(R.id.spinnerListImageSize);
		spinnerGridImageSize = (MySpinner) findViewById(R.id.spinnerGridImageSize);
		spinnerStaggeredGridImageSize = (MySpinner) findViewById(R.id.spinnerStaggeredGridImageSize);
		findViewById(R.id.detailsCollButton).setOnClickListener(this);
		findViewById(R.id.detailsWishButton).setOnClickListener(this);
	}

	@Override
	protected void setSavedPreferences() {
		spinnerViewMode.setSelection(prefs.getInt("game_list_view_mode", 0));
		chkFastScroll.setChecked(prefs.getBoolean("chkFastScroll", true));
		chkFillGapsTags.setChecked(prefs.getBoolean("fill_gaps_tags", true));
		// The defaults are the ones ImageUtils falls back to.
		Utils.setSpinnerSelection(spinnerListImageSize, prefs.getString("listImageSize", imageSizeArray[2]));
		Utils.setSpinnerSelection(spinnerGridImageSize, prefs.getString("gridImageSize", imageSizeArray[1]));
		Utils.setSpinnerSelection(spinnerStaggeredGridImageSize,
				prefs.getString("staggeredgridImageSize", imageSizeArray[1]));
		// "All" when nothing is stored, so every detail is ticked the first time the dialog opens.
		detailsColl = prefs.getString("detailsToShowGameCollList", "All");
		detailsWish = prefs.getString("detailsToShowGameWishList", "All");
	}

	@Override
	protected void saveSettings(SharedPreferences.Editor editor) {
		editor.putInt("game_list_view_mode", spinnerViewMode.getSelectedItemPosition());
		editor.putBoolean("chkFastScroll", chkFastScroll.isChecked());
		editor.putBoolean("fill_gaps_tags", chkFillGapsTags.isChecked());
		// Stored as the displayed text, which setSavedPreferences matches back by text.
		editor.putString("listImageSize", spinnerListImageSize.getSelectedItem().toString());
		editor.putString("gridImageSize", spinnerGridImageSize.getSelectedItem().toString());
		editor.putString("staggeredgridImageSize", spinnerStaggeredGridImageSize.getSelectedItem().toString());
		// Still the loaded value unless a details dialog was saved.
		editor.putString("detailsToShowGameCollList", detailsColl);
		editor.putString("detailsToShowGameWishList", detailsWish);
		editor.apply();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.detailsCollButton) {
			showDetailsDialog(GameTable.GAME_COLLECTION_TABLE, R.string.settings_gamelist_details_coll);
		} else if (v.getId() == R.id.detailsWishButton) {
			showDetailsDialog(GameTable.GAME_WISH_TABLE, R.string.settings_gamelist_details_wish);
		}
	}

	private void showDetailsDialog(final GameTable gameTable, int titleRes) {
		// Any table other than the collection table edits the wish list preset.
		final boolean isColl = gameTable == GameTable.GAME_COLLECTION_TABLE;
		final String[] keys = WhichDetailsToShow.getKeys(gameTable);
		// Parses the currently held preset to decide which boxes start ticked.
		WhichDetailsToShow current = new WhichDetailsToShow(gameTable, isColl ? detailsColl : detailsWish);
		String[] labels = new String[keys.length];
		final boolean[] checked = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++) {
			String label = GameColumnLabelMap.getInstance().get(keys[i]);
			// A key without a label is shown as the key itself.
			labels[i] = label != null ? label : keys[i];
			checked[i] = current.shouldShowDetail(keys[i]);
		}

		// The listener keeps checked in step with the ticks so the save button reads the final
		// choice; cancel leaves both fields untouched.
		new AlertDialog.Builder(this)
				.setTitle(titleRes)
				.setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
				.setPositiveButton(R.string.save, (dialog, which) -> {
					// Only the field changes here; nothing is persisted until saveSettings.
					String value = toPresetValue(keys, checked);
					if (isColl) {
						detailsColl = value;
					} else {
						detailsWish = value;
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * The format WhichDetailsToShow reads: "All", "None" or the checked keys joined by ", ".
	 */
	private static String toPresetValue(String[] keys, boolean[] checked) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < keys.length; i++) {
			if (checked[i]) {
				shown.add(keys[i]);
			}
		}
		// With keys a, b, c: all ticked gives "All", none gives "None", a and c give "a, c". An
		// empty key list counts as all ticked and gives "All".
		if (shown.size() == keys.length) {
			return "All";
		}
		return shown.isEmpty() ? "None" : TextUtils.join(", ", shown);
	}
}
