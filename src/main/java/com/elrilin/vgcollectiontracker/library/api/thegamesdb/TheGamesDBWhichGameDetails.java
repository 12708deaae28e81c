/*
 * Tracks which game-detail fields are ticked, keyed by a fixed position for each field.
 * setSelected stores a copy of the caller's flags as a baseline and loads it; reset reloads that
 * baseline, and clear turns every stored entry off. The positions depend on forBatchDownload:
 * batch mode has no title or platform fields, so every later index shifts down by two. setSelected
 * must run before any query, because the sparse array is null until then.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.util.SparseBooleanArray;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * <p>
 * Keeps track of which game detail fields are selected, by index.
 * </p>
 */
public class TheGamesDBWhichGameDetails {

	/**
	 * The private copy lets reset restore the caller's flags even after put or clear have changed
	 * the live array.
	 */
	private boolean[] originalSelectedArray;

	private SparseBooleanArray sparseDetailsArray;

	private int boxartFrontIndex;
	private int boxartBackIndex;
	private int screenshotsIndex;
	private int genreIndex;
	private int aliasesIndex;
	private int descriptionIndex;
	private int yearofreleaseIndex;
	private int playersIndex;
	private int publisherIndex;
	private int developerIndex;

	private int titleIndex;
	private int platformIndex;

	private boolean forBatchDownload;

	public TheGamesDBWhichGameDetails(boolean forBatchDownload) {
		this.forBatchDownload = forBatchDownload;

		initIndexes();
	}

	public void setSelected(boolean[] selected) {
		originalSelectedArray = Utils.copyArray(selected);

		reset();
	}

	public void reset() {
		init(originalSelectedArray);
	}

	private void init(boolean[] selected) {
		// Keys run from 0 to length-1. Any index beyond the array is absent and reads as false.
		sparseDetailsArray = new SparseBooleanArray(selected.length);

		for (int i = 0; i < selected.length; i++) {
			sparseDetailsArray.put(i, selected[i]);

		}
	}

	/**
	 * Without batch mode the indexes are front 0, back 1, screenshots 2, title 3, platform 4,
	 * aliases 5, genre 6, year 7, players 8, publisher 9, developer 10 and description 11. In
	 * batch mode title and platform are -1, and aliases through description take 3 to 9.
	 */
	private void initIndexes() {
		int index = 0;

		boxartFrontIndex = index++;
		boxartBackIndex = index++;
		screenshotsIndex = index++;

		// Batch downloads have no title and platform fields
		if (!forBatchDownload) {
			titleIndex = index++;
			platformIndex = index++;
		} else {
			titleIndex = -1;
			platformIndex = -1;
		}

		aliasesIndex = index;
		index++;
		genreIndex = index;
		index++;
		yearofreleaseIndex = index;
		index++;
		playersIndex = index;
		index++;
		publisherIndex = index;
		index++;
		developerIndex = index;
		index++;
		descriptionIndex = index;
	}

	public int getSelectionCount() {
		int count = 0;

		for (int i = 0; i < sparseDetailsArray.size(); i++) {
			if (sparseDetailsArray.valueAt(i)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Writes only where the entry is currently true, so it can switch a selected field off but
	 * never switch on an unselected one.
	 */
	public void put2(int index, boolean value) {
		if (sparseDetailsArray.get(index)) {
			put(index, value);
		}
	}

	public void put(int index, boolean value) {
		// Indexes outside the range from front to description are ignored, which means 0..11, or
		// 0..9 in batch mode.
		if ((index < boxartFrontIndex) || (index > descriptionIndex)) {
			return;
		}

		sparseDetailsArray.put(index, value);
	}

	public boolean isBoxArtBackSelected() {
		return sparseDetailsArray.get(boxartBackIndex);
	}

	public boolean isBoxArtFrontSelected() {
		return sparseDetailsArray.get(boxartFrontIndex);
	}

	public boolean isAliasesSelected() {		
		return sparseDetailsArray.get(aliasesIndex);
	}

	public boolean isTitleSelected() {
		// In batch mode titleIndex is -1, which put never stores, so this reads false.
		return sparseDetailsArray.get(titleIndex);
	}

	public boolean isPlatformSelected() {
		return sparseDetailsArray.get(platformIndex);
	}

	public boolean isGenreSelected() {
		return sparseDetailsArray.get(genreIndex);
	}

	public boolean isDescriptionSelected() {
		return sparseDetailsArray.get(descriptionIndex);
	}

	public boolean isYearOfReleaseSelected() {
		return sparseDetailsArray.get(yearofreleaseIndex);
	}

	public boolean isPlayersSelected() {
		return sparseDetailsArray.get(playersIndex);
	}

	public boolean isPublisherSelected() {
		return sparseDetailsArray.get(publisherIndex);
	}

	public boolean isDeveloperSelected() {
		return sparseDetailsArray.get(developerIndex);
	}

	public boolean isScreenshotsSelected() {
		return sparseDetailsArray.get(screenshotsIndex);
	}

	public int getScreenshotsIndex() {
		return screenshotsIndex;
	}

	public int getBoxartFrontIndex() {
		return boxartFrontIndex;
	}

	public int getBoxartBackIndex() {
		return boxartBackIndex;
	}

	public int getGenreIndex() {
		return genreIndex;
	}

	public int getAliasesIndex() {
		return aliasesIndex;
	}

	public int getDescriptionIndex() {
		return descriptionIndex;
	}

	public int getYearofreleaseIndex() {
		return yearofreleaseIndex;
	}

	public int getPlayersIndex() {
		return playersIndex;
	}

	public int getPublisherIndex() {
		return publisherIndex;
	}

	public int getDeveloperIndex() {
		return developerIndex;
	}

	public void clear() {
		// Entries are set to false rather than removed, so getSelectionCount drops to 0 while
		// every key stays present.
		for (int i = 0; i < sparseDetailsArray.size(); i++) {
			int key = sparseDetailsArray.keyAt(i);

			sparseDetailsArray.put(key, false);
		}
	}

}
