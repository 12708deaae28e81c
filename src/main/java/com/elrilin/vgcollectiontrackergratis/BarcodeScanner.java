/*
 * Subclasses the library's BarcodeScanner activity without adding or overriding any members.
 */
package com.elrilin.vgcollectiontrackergratis;

public class BarcodeScanner extends com.elrilin.vgcollectiontracker.library.BarcodeScanner {
	
}
