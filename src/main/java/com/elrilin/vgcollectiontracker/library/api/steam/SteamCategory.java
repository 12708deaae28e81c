package com.elrilin.vgcollectiontracker.library.api.steam;

/**
 * One entry of a Steam app's "categories" list, e.g. "Single-player" or "Full controller support".
 */
public class SteamCategory {
	private final long id;
	private final String description;

	/**
	 * Both values are fixed at construction, and only the description has a getter.
	 */
	public SteamCategory(long id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
