/*
 * Packs a list of file paths into one zip archive, copying each file through a 2048-byte buffer.
 * Any exception, such as a missing input file, ends the work and is only logged, so zip never
 * reports failure to its caller.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compressor {

	private static final int BUFFER = 2048;
	private String[] _files;
	private String _zipFile;

	public Compressor(String[] files, String zipFile) {
		_files = files;
		_zipFile = zipFile;
	}

	public void zip() {
		try  {
		  BufferedInputStream origin = null;
		  FileOutputStream dest = new FileOutputStream(_zipFile);
		  ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
		                                            dest));
		  byte data[] = new byte[BUFFER];

		  for(int i = 0; i < _files.length; i++) {
		    Utils.MyLog.d(getClass().getSimpleName(), "Adding: " + _files[i]);
		    FileInputStream fi = new FileInputStream(_files[i]);
		    origin = new BufferedInputStream(fi, BUFFER);

		    // Entries keep only the name after the last "/", so "/sdcard/a/db.csv" is stored as
		    // "db.csv" with no folders.
		    ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
		    out.putNextEntry(entry);
		    int count;

		    while ((count = origin.read(data, 0, BUFFER)) != -1) {
		      out.write(data, 0, count);
		    }
		    origin.close();
		  }
		  
		  // Closing the zip stream writes the archive's central directory; without it the output
		  // is not a readable zip.
		  out.close();
		} catch(Exception e) {
			Utils.MyLog.e(getClass().getSimpleName(), null, e);
		}
	}
}
