package com.elrilin.vgcollectiontracker.library.api.steam;

/**
 * Holds one Steam screenshot entry: an id plus thumbnail and full-size image paths. The setters
 * return this so that parsing code can chain them.
 */
public class SteamScreenshot {
	private long id;

	/** Path to thumbnail */
	private String path_thumbnail;

	/** Path to full image */
	private String path_full;

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 * @return reference to <code>this</code>
	 */
	public SteamScreenshot setId(long id) {
		// Returns this so calls can be chained, as in new
		// SteamScreenshot().setId(id).setPath_full(path).
		this.id = id;
		return this;
	}

	/**
	 * @return the path_thumbnail
	 */
	public String getPath_thumbnail() {
		return path_thumbnail;
	}

	/**
	 * @param path_thumbnail
	 *            the path_thumbnail to set
	 * @return reference to <code>this</code>
	 */
	public SteamScreenshot setPath_thumbnail(String path_thumbnail) {
		this.path_thumbnail = path_thumbnail;
		return this;
	}

	/**
	 * @return the path_full
	 */
	public String getPath_full() {
		return path_full;
	}

	/**
	 * @param path_full
	 *            the path_full to set
	 * @return reference to <code>this</code>
	 */
	public SteamScreenshot setPath_full(String path_full) {
		this.path_full = path_full;
		return this;
	}

}
