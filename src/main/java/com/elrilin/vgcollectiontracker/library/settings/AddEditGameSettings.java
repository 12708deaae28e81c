/*
 * Settings screen that edits the values a new game starts with and the rating-bar step size,
 * stored in the shared preferences. onBaseCreate finds the spinners, fills three of them from
 * database cursors and the accuracy spinner from the RatingAccuracy constants. setSavedPreferences
 * selects stored ids (or an ordinal), and saveSettings writes back the selected row ids and the
 * accuracy position. Both use the fields onBaseCreate assigns, so they need it to have run first.
 * The cursors stay open as adapter data and are closed in onDestroy.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.RatingAccuracy;
import com.elrilin.vgcollectiontracker.library.base.BaseSettingsActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.FormatDAO;
import com.elrilin.vgcollectiontracker.library.database.LocationDAO;
import com.elrilin.vgcollectiontracker.library.database.RegionCodeDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

/**
 * Settings screen for the values a new game starts with (platform, format, region code, location)
 * and the rating accuracy of the add/edit screen. A default of 0 means none.
 */
public abstract class AddEditGameSettings extends BaseSettingsActivity {

	private PlatformSpinnerView spinnerDefaultPlatform;
	private MySpinner spinnerDefaultFormat;
	private MySpinner spinnerDefaultRegionCode;
	private MySpinner spinnerDefaultLocation;
	private MySpinner spinnerRatingAccuracy;
	/**
	 * These cursors back the spinner adapters, which do not own them, so they must stay open while
	 * the screen is shown.
	 */
	private Cursor formatCursor;
	private Cursor regionCodeCursor;
	private Cursor locationCursor;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_addeditgame);
	}

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);

		spinnerDefaultPlatform = (PlatformSpinnerView) findViewById(R.id.spinnerDefaultPlatform);
		// The platform spinner is its own view type and is later selected by id through its
		// setSelectedId.
		initPlatformSpinnerView(spinnerDefaultPlatform);

		spinnerDefaultFormat = (MySpinner) findViewById(R.id.spinnerDefaultFormat);
		formatCursor = initSpinner(spinnerDefaultFormat, new FormatDAO());
		spinnerDefaultRegionCode = (MySpinner) findViewById(R.id.spinnerDefaultRegionCode);
		regionCodeCursor = initSpinner(spinnerDefaultRegionCode, new RegionCodeDAO());
		spinnerDefaultLocation = (MySpinner) findViewById(R.id.spinnerDefaultLocation);
		locationCursor = initSpinner(spinnerDefaultLocation, new LocationDAO());

		// Positions follow the RatingAccuracy ordinals, which is what the preference stores.
		RatingAccuracy[] accuracies = RatingAccuracy.values();
		String[] accuracyLabels = new String[accuracies.length];
		for (int i = 0; i < accuracies.length; i++) {
			// Each label comes from the step size, e.g. a step size of 10 gives "10% steps".
			accuracyLabels[i] = accuracies[i].getStepSize() + "% steps";
		}
		spinnerRatingAccuracy = (MySpinner) findViewById(R.id.spinnerRatingAccuracy);
		Utils.setSpinnerAdapter(this, spinnerRatingAccuracy, accuracyLabels);
	}

	/**
	 * The first row is "Select", whose id is 0.
	 */
	private Cursor initSpinner(MySpinner spinner, BaseDAO<?> dao) {
		Cursor cursor = dao.getSpinnerCursor();
		// SimpleCursorAdapter uses the cursor's _id column as the item id, which is what
		// getSelectedItemId returns when saving.
		Utils.setSpinnerAdapter(this, spinner, dao.getTable().getNameColumn(), cursor);
		return cursor;
	}

	@Override
	protected void setSavedPreferences() {
		// The stored id is looked up among the adapter's item ids; an id with no matching row
		// leaves the selection as it is, and the default 0 picks the "Select" row.
		Utils.setSpinnerSelection(spinnerDefaultPlatform, prefs.getLong(Table.PLATFORMS.getDefaultValuePrefKey(), 0L));
		Utils.setSpinnerSelection(spinnerDefaultFormat, prefs.getLong(Table.FORMATS.getDefaultValuePrefKey(), 0L));
		Utils.setSpinnerSelection(spinnerDefaultRegionCode, prefs.getLong(Table.REGION_CODES.getDefaultValuePrefKey(), 0L));
		Utils.setSpinnerSelection(spinnerDefaultLocation, prefs.getLong(Table.LOCATIONS.getDefaultValuePrefKey(), 0L));
		// The default 0 selects the first RatingAccuracy constant.
		spinnerRatingAccuracy.setSelection(prefs.getInt("ratingBarAccuracy", 0));
	}

	@Override
	protected void saveSettings(SharedPreferences.Editor editor) {
		// The "Select" row has id 0, so choosing it stores 0, meaning no default.
		editor.putLong(Table.PLATFORMS.getDefaultValuePrefKey(), spinnerDefaultPlatform.getSelectedItemId());
		editor.putLong(Table.FORMATS.getDefaultValuePrefKey(), spinnerDefaultFormat.getSelectedItemId());
		editor.putLong(Table.REGION_CODES.getDefaultValuePrefKey(), spinnerDefaultRegionCode.getSelectedItemId());
		editor.putLong(Table.LOCATIONS.getDefaultValuePrefKey(), spinnerDefaultLocation.getSelectedItemId());
		editor.putInt("ratingBarAccuracy", spinnerRatingAccuracy.getSelectedItemPosition());
		editor.apply();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed after super.onDestroy, once the spinners no longer need them; closeCursorIfOpen
		// skips null or already closed cursors.
		Utils.closeCursorIfOpen(formatCursor);
		Utils.closeCursorIfOpen(regionCodeCursor);
		Utils.closeCursorIfOpen(locationCursor);
	}
}
