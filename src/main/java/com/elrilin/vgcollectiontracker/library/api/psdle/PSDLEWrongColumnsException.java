/*
 * Checked VGCTException subtype that only passes its message up, so callers can catch it
 * separately from other VGCTException cases.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.assist.VGCTException;

public class PSDLEWrongColumnsException extends VGCTException {

	public PSDLEWrongColumnsException(String message) {
		super(message);
	}

}
