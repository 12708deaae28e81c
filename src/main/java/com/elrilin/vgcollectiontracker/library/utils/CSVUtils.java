/*
 * Helpers for CSV import and export. getCSVSeperatorSymbol reads the separator from shared
 * preferences. getCSVFilesArray lists the .csv files in the CSV backup directory whose names match
 * a table in VGCTCSVWriter.TABLES. getLineCountFromCSVFile counts the rows a CSVReader yields
 * after its first line.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.csv.CSVReader;
import com.elrilin.vgcollectiontracker.library.csv.VGCTCSVWriter;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CSVUtils {
	private static final String TAG = "CSVUtils";

	private CSVUtils() {
	}

	/**
	 * Only the first character of the stored "csv_separator" string is used. When the preference
	 * is unset, ';' is returned.
	 */
	public static char getCSVSeperatorSymbol() {
		final String sepRaw = VGCTApplication.getSharedPrefs().getString("csv_separator", null);
		return sepRaw != null ? sepRaw.charAt(0) : ';';
	}

	public static String[] getCSVFilesArray() {
		final File dir = new File(IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.CSV));

		// A missing directory is created first. If creation fails, an error is logged, a toast is
		// shown and null is returned, so callers must handle null as well as an empty array.
		if (!dir.exists()) {
			final boolean created = dir.mkdirs();
			if (!created) {
				Utils.MyLog.e(TAG, "Can't create directory.");
				new MyToast().showLong("Error, can't create csv directory");
				return null;
			}
		}

		// The list is a mutable copy so that a matched table can be removed, which lets each table
		// claim at most one file. If "Games.csv" and "games.csv" both match the same table, only
		// the one listed first is returned.
		final List<ITableBase> tables = new ArrayList<ITableBase>(Arrays.asList(VGCTCSVWriter.TABLES));

		final File[] files = dir.listFiles();

		Utils.MyLog.d(TAG, "length of files array" + files.length);

		final List<String> absFilesArray = new ArrayList<String>();

		for (File file : files) {
			if (file == null || !file.isFile())
				continue;

			final String fileName = file.getName();
			if (!fileName.toLowerCase(Locale.US).endsWith(".csv"))
				continue;

			// When more than one table matches, the last match wins. A file that matches no
			// remaining table is skipped.
			int indexToRemove = -1;
			for (int i = 0; i < tables.size(); i++) {
				if (fileName.equalsIgnoreCase(tables.get(i).getCsvFileName()))
					indexToRemove = i;
			}

			if (indexToRemove >= 0) {
				absFilesArray.add(file.getAbsolutePath());
				tables.remove(indexToRemove);
			}
		}
		// The result follows the order of listFiles, not the order of TABLES.
		return absFilesArray.toArray(new String[absFilesArray.size()]);
	}

	/**
	 * The line read by readNextFindSep is not counted. For example, a file with a first line and
	 * three more rows gives 3. The reader is closed in every case, even when reading throws, so it
	 * cannot be reused after this call.
	 */
	public static int getLineCountFromCSVFile(final CSVReader reader) throws IOException {
		try {
			reader.readNextFindSep();
			int lineCount = 0;
			while (reader.readNext() != null) {
				lineCount ++;
			}
			return lineCount;
		} finally {
			reader.close();
		}
	}
}
