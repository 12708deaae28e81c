/*
 * Checked exception with the four usual Exception constructors: no arguments, a message, a cause,
 * and a message with a cause.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

public class SteamGameNotFoundException extends Exception {

	private static final long serialVersionUID = -9202647399913854815L;

	public SteamGameNotFoundException() {
	}

	public SteamGameNotFoundException(String message) {
		super(message);
	}

	public SteamGameNotFoundException(Throwable cause) {
		super(cause);
	}

	public SteamGameNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
