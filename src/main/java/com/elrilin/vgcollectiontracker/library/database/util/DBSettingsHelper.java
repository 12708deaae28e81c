package com.elrilin.vgcollectiontracker.library.database.util;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class DBSettingsHelper {

	private static final String SETTING_ON = "ON";
	private static final String SETTING_OFF = "OFF";
	private static final String FOREIGN_KEYS_SETTING_KEY = "foreign_keys";
	private SQLiteDatabase db;
	private boolean foreignKeys;
	private String externalDBName;

	public DBSettingsHelper(SQLiteDatabase db){
		this(db, "");
	}
	
	public DBSettingsHelper(SQLiteDatabase db, String externalDBName){
		this.db = db;
		this.externalDBName = Utils.makeNotNull(externalDBName);
		saveForeignKeySetting();
	}

	/**
	 * Puts back the value saved by the last saveForeignKeySetting call.
	 */
	public void restoreForeignKeySetting() {
		setForeignKeysEnabled(foreignKeys);
	}

	public void saveForeignKeySetting(){
		foreignKeys = getForeignKeySetting();
	}
	
	public boolean areForeignKeysEnabled(){
		return getForeignKeySetting();
	}

	public void setForeignKeysEnabled(boolean value) {
		setSetting(FOREIGN_KEYS_SETTING_KEY,value);
	}

	private boolean getForeignKeySetting() {
		return getSetting(FOREIGN_KEYS_SETTING_KEY);
	}

	private void setSetting(String key, boolean value) {
		db.execSQL("PRAGMA "+externalDBName+Utils.formatString("%s=%s;",key, convertBooleanToString(value)));
	}

	private boolean getSetting(String key) {
		return new SQLBuilder(db).query("PRAGMA "+externalDBName+key).fetchLong() == 1;
	}


	private String convertBooleanToString(boolean value) {
		return value ? SETTING_ON : SETTING_OFF;
	}
}
