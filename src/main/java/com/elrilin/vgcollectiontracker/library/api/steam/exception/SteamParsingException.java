/*
 * Checked exception carrying a message about Steam data that failed to parse.
 */
package com.elrilin.vgcollectiontracker.library.api.steam.exception;

public class SteamParsingException extends Exception {

	public SteamParsingException(String message) {
		super(message);
	}

}
