/*
 * Reads a comma-separated PSDLE export through CSVReader. getColumnMap makes the first full pass:
 * it reads one row with separator detection, rejects the file if that row came back as a single
 * cell that still contains a comma, and buffers every row after it. It then takes the last row as
 * column keys and builds a PSDLEColumnMap. readNext then hands out the buffered rows in file order
 * before falling back to the reader.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.csv.CSVReader;
import com.elrilin.vgcollectiontracker.library.utils.CSVUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

public class PSDLEReader implements Closeable {
	private static final char SEP = ',';
	private CSVReader csvRead;
	private LinkedList<String[]> buffer;
	private File file;

	PSDLEReader(File file) throws FileNotFoundException {
		this.file = file;
		this.csvRead = new CSVReader(new FileReader(file), SEP, '"', 0);
		buffer = new LinkedList<>();
	}

	PSDLEColumnMap getColumnMap() throws IOException, VGCTException {

		// If detection returns the row as one cell that still holds a comma, the commas did not
		// split it, so the import stops with a VGCTException.
		String[] secondLine = csvRead.readNextFindSep();
		if (secondLine != null && secondLine.length == 1) {
			String line = secondLine[0];
			if (line != null && line.contains(",")) {
				String message = "Error, only a ',' separator is accepted.";
				throw new VGCTException(message);
			}
		}

		String[] nextLine;
		while (true) {
			nextLine = csvRead.readNext();
			if (nextLine == null) {
				break;
			}
			buffer.add(nextLine);
		}

		// The last row holds the column keys and is not a game; removeLast throws
		// NoSuchElementException when the file has only one row.
		String[] thirdLine = buffer.removeLast();
		// The first row, the key row and the rows still in the buffer all go to the column map.
		// The same buffer is later drained by readNext.
		PSDLEColumnMap columns = new PSDLEColumnMap(buffer, secondLine,
				thirdLine);
		return columns;
	}

	/**
	 * Opens a second reader on the same file, so counting lines does not move csvRead.
	 */
	int getLineCount() throws IOException {
		return CSVUtils.getLineCountFromCSVFile(new CSVReader(new FileReader(
				file), SEP, '"', 0));
	}

	/**
	 * Rows buffered by getColumnMap come out first, in file order. Once getColumnMap has run,
	 * csvRead has already been read to its end.
	 */
	String[] readNext() throws IOException {
		if (buffer.size() > 0) {
			return buffer.pop();
		}
		return csvRead.readNext();
	}

	@Override
	public void close() throws IOException {
		csvRead.close();
	}

}
