/*
 * Gives read-only access to a prebuilt table of named colors, each with an RGB value, a hue and a
 * serial number that fixes list order. open() must run before any query, because every delegated
 * Database call uses the database field, which is null until then and again after close().
 * Single-value lookups build parameterised SQL with SQLBuilder, and fetchAllColors returns a
 * cursor sorted by serial number. readFromCursor turns rows into ColorObject for lists and the
 * adapter, and every write method throws UnsupportedOperationException.
 */
package com.elrilin.vgcollectiontracker.library.assist.color.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elrilin.vgcollectiontracker.library.assist.color.ColorObject;
import com.elrilin.vgcollectiontracker.library.database.Database;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.DatabaseImpl;
import com.elrilin.vgcollectiontracker.library.database.util.CursorReader;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

public class ColorDBConnector implements Database, CursorReader<ColorObject> {
	public static final String COLOR_TABLE = "colors";

	public static final String KEY_COLOR_NAME = "color_name";
	public static final String KEY_COLOR_INT = "color_int";
	public static final String KEY_COLOR_HUE = "color_hue";
	public static final String KEY_COLOR_SERIAL_NUMBER = "color_serial_number";
	private ColorDBHelper helper;
	private Database database;

	public ColorDBConnector() {
		super();
		helper = new ColorDBHelper();
	}

	/**
	 * Uses a readable handle because this connector never writes; each call replaces any previous
	 * wrapper.
	 */
	public void open() {
		SQLiteDatabase db = helper.getReadableDatabase();
		this.database = new DatabaseImpl(db);
	}

	public void close() {
		helper.close();
		database = null;
	}

	public int fetchColorInt(String colorName) {
		return new SQLBuilder(this).addArg(colorName).query(
				StringUtils.format("SELECT %s from %s where %s=? limit 1", KEY_COLOR_INT,
						COLOR_TABLE, KEY_COLOR_NAME)).fetchInt();
	}

	public String fetchColorName(int colorInt) {
		// Masks off the alpha byte so only RGB is matched, e.g. 0xFF112233 looks up 0x112233.
		return new SQLBuilder(this).addArg(colorInt & 0xffffff).query(
				StringUtils.format("SELECT %s from %s where %s=? limit 1", KEY_COLOR_NAME,
						COLOR_TABLE, KEY_COLOR_INT)).fetchString();
	}

	public Cursor fetchAllColors() {
		return fetchAllColors(null);
	}

	public Cursor fetchAllColors(String constraint) {
		String sql = "SELECT * FROM " + COLOR_TABLE;
		String[] args = null;
		// A null or empty constraint returns every row; otherwise names containing the text
		// anywhere match, and any % or _ in it also act as LIKE wildcards.
		if (!Utils.isEmpty(constraint)) {
			args = new String[] { "%" + constraint + "%" };
			sql += " WHERE " + KEY_COLOR_NAME + " LIKE ?";
		}
		sql += " ORDER BY " + KEY_COLOR_SERIAL_NUMBER;

		Cursor cursor = database.rawQuery(sql, args);
		if (cursor != null) {
			// Forces the query to run now
			int count = cursor.getCount();
		}
		return cursor;
	}

	public List<ColorObject> fetchAllColorsToList() {
		return DatabaseConnector.getAllToList(fetchAllColors(), this);
	}

	/**
	 * Finds the zero-based position of the row with the given color (alpha ignored).
	 */
	public int fetchPosition(int colorInt) {
		// Subtracts 1 so serial number 1 maps to position 0 in fetchAllColors order.
		return new SQLBuilder(this).addArg(colorInt & 0xffffff).query(
				StringUtils.format("SELECT %s from %s where %s=? limit 1",
						KEY_COLOR_SERIAL_NUMBER, COLOR_TABLE, KEY_COLOR_INT)).fetchInt() - 1;
	}

	/**
	 * Finds the zero-based position of the row whose hue is closest to the given hue.
	 */
	public int fetchPosition(float hue) {
		// Hues above 1 are taken as degrees
		if (hue > 1f) {
			// For example 180 becomes 0.5, while a hue of exactly 1 is left as is.
			hue = hue / 360f;
		}
		// Orders by absolute difference so the single row kept has the nearest hue, e.g. 0.5 picks
		// a stored 0.48 over 0.55.
		return new SQLBuilder(this).addArg(hue).query(
				StringUtils.format("SELECT %s from %s order by abs(%s-?) limit 1",
						KEY_COLOR_SERIAL_NUMBER, COLOR_TABLE, KEY_COLOR_HUE)).fetchInt() - 1;
	}

	@Override
	public ColorObject readFromCursor(Cursor cursor) {
		// Needs the cursor on a row that has the name and int columns; hue and serial number are
		// not copied.
		ColorObject color = new ColorObject();
		color.setName(cursor.getString(cursor.getColumnIndex(KEY_COLOR_NAME)));
		color.setColorInt(cursor.getInt(cursor.getColumnIndex(KEY_COLOR_INT)));
		return color;
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Every write method throws, which keeps the color table read-only through this connector.
		throw new UnsupportedOperationException();
	}

	@Override
	public long insertOrThrow(String table, String nullColumnHack, ContentValues initialValues)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SQLiteDatabase getDb() {
		// Like the other delegating methods, this throws NullPointerException if open() has not
		// run or close() has.
		return database.getDb();
	}

	@Override
	public void beginTransaction() {
		database.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		database.endTransaction();
	}

	@Override
	public boolean inTransaction() {
		return database.inTransaction();
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	@Override
	public void execSQL(String sql) throws SQLException {
		database.execSQL(sql);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		database.execSQL(sql, bindArgs);
	}

	@Override
	public SQLiteStatement compileStatement(String sql) throws SQLException {
		return database.compileStatement(sql);
	}

	@Override
	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
		throw new UnsupportedOperationException();
	}
}
