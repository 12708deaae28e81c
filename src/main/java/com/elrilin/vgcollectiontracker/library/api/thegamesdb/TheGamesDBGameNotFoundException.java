package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

/**
 * A checked exception that the fetch task catches on its own and shows its message as the toast
 * text.
 */
public class TheGamesDBGameNotFoundException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = -1097585776327339543L;

	public TheGamesDBGameNotFoundException() {
		super();
	}

	public TheGamesDBGameNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TheGamesDBGameNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public TheGamesDBGameNotFoundException(Throwable throwable) {
		super(throwable);
	}

}
