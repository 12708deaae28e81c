/*
 * opencsv's CSVWriter, with the separator given by the caller and opencsv's defaults otherwise.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import java.io.Writer;

public class CSVWriter extends au.com.bytecode.opencsv.CSVWriter {

	public CSVWriter(Writer writer, char separator) {
		super(writer, separator);
	}
}
