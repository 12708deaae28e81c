/*
 * Opens colors.db copied from the app's bundled assets; forcing an upgrade at version 6 replaces
 * an older installed copy with the asset.
 */
package com.elrilin.vgcollectiontracker.library.assist.color.database;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;

public class ColorDBHelper extends SQLiteAssetHelper {
	public static final String DB_NAME = "colors.db";
	public static final int DB_VERSION = 6;

	public ColorDBHelper() {
		super(VGCTApplication.getInstance(), DB_NAME, null, DB_VERSION);
		setForcedUpgrade(DB_VERSION);
	}
}
