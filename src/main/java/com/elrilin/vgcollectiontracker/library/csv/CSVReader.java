package com.elrilin.vgcollectiontracker.library.csv;

import au.com.bytecode.opencsv.CSVParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * opencsv's CSVReader, plus readNextFindSep: files written with another separator setting can
 * still be read, because the separator is taken from the header line.
 */
public class CSVReader implements Closeable {
	/**
	 * Tried in this order when the given separator leaves the header in one column.
	 */
	private static final char[] SEPARATORS = { ',', ';', '\t', '|' };

	private final BufferedReader br;
	private char separator;
	private final char quotechar;
	private final int skipLines;
	private au.com.bytecode.opencsv.CSVReader reader;

	public CSVReader(Reader reader) {
		this(reader, CSVParser.DEFAULT_SEPARATOR);
	}

	public CSVReader(Reader reader, char separator) {
		this(reader, separator, CSVParser.DEFAULT_QUOTE_CHARACTER, au.com.bytecode.opencsv.CSVReader.DEFAULT_SKIP_LINES);
	}

	public CSVReader(Reader reader, char separator, char quotechar, int line) {
		this.br = new BufferedReader(reader);
		this.separator = separator;
		this.quotechar = quotechar;
		this.skipLines = line;
	}

	/**
	 * Reads the first row (the header). If the given separator splits it into one column only, the
	 * first separator in SEPARATORS that splits it into more is used for it and the rest of the
	 * file. Returns null at the end of the file.
	 */
	public String[] readNextFindSep() throws IOException {
		// Lines are skipped here by hand. The reader built below gets no skip count, so they are
		// not skipped twice.
		for (int i = 0; i < skipLines; i++) {
			br.readLine();
		}
		String line = br.readLine();
		if (line == null) {
			return null;
		}
		// With ',' the header "a;b;c" parses to one value. The candidates are then tried, and ';'
		// yields three columns.
		String[] values = new CSVParser(separator, quotechar).parseLine(line);
		// A header with a single real column also lands here. It keeps the given separator when no
		// candidate splits it.
		if (values.length == 1) {
			for (char sep : SEPARATORS) {
				String[] split = new CSVParser(sep, quotechar).parseLine(line);
				if (split.length > 1) {
					separator = sep;
					values = split;
					break;
				}
			}
		}
		// Built on the same br, so it continues right after the header. Every later readNext uses
		// the chosen separator.
		reader = new au.com.bytecode.opencsv.CSVReader(br, separator, quotechar);
		return values;
	}

	/**
	 * Reads the next row; null at the end of the file.
	 */
	public String[] readNext() throws IOException {
		if (reader == null) {
			// Reached only when readNextFindSep was not called. The given separator is then used,
			// and opencsv skips skipLines itself.
			reader = new au.com.bytecode.opencsv.CSVReader(br, separator, quotechar, skipLines);
		}
		return reader.readNext();
	}

	@Override
	public void close() throws IOException {
		// Also closes the Reader passed to the constructor.
		br.close();
	}
}
