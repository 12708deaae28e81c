/*
 * Reads a text file line by line and hands each line to a listener, after dropping a given number
 * of leading lines, such as a header row.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TextReader {
    public interface TextReaderListener {
        void onNextLine(String line);
    }

    /**
     * Lines still to drop. It counts down and is never restored, so a second read on the same
     * instance skips nothing.
     */
    private int skip;
    private TextReaderListener listener;

    public TextReader(TextReaderListener listener) {
        this.listener = listener;
    }

    public TextReader(TextReaderListener listener, int skip) {
        this.listener = listener;
        this.skip = skip;
    }

    private void read(FileReader reader) throws IOException {
        String line;
        BufferedReader br = new BufferedReader(reader);

        try {
            while ((line = br.readLine()) != null) {
                if (skip == 0) {
                    listener.onNextLine(line);
                } else {
                    skip--;
                }
            }
        } finally {
            // Closing the buffered reader also closes the underlying FileReader, even when the
            // listener throws partway through the file.
            br.close();
        }
    }

    public void read(File file) throws IOException {
        read(new FileReader(file));
    }

    public void read(String filename) throws IOException {
        read(new FileReader(filename));
    }
}
