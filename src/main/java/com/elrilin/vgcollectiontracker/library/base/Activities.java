/*
 * Declares getters that each return the Class object for one screen of the app, such as the game
 * viewer, the importers, the search lists, the barcode scanners and the settings. An
 * implementation is obtained through BaseInterface.getActivityClasses.
 */
package com.elrilin.vgcollectiontracker.library.base;

public interface Activities {
	Class<?> getViewGameClass();

	Class<?> getMainActivityClass();

	Class<?> getAddEditGameClass();

	Class<?> getAddEditInfoClass();

	Class<?> getSteamImportClass();

	Class<?> getPSDLEImportClass();

	Class<?> getExportToHtmlClass();

	Class<?> getTheGamesDBSearchListClass();

	Class<?> getGiantBombSearchListClass();

	Class<?> getGoogleSearchListClass();

	Class<?> getBarcodeSearchActivity();

	Class<?> getBarcodeScannerClass();

	Class<?> getSimpleBarcodeScannerClass();

	Class<?> getStatisticsClass();

	Class<?> getImagePagerActivityClass();

	Class<?> getMainSettingsClass();

	Class<?> getAddEditCategoriesClass();

	Class<?> getStartActivity();
}
