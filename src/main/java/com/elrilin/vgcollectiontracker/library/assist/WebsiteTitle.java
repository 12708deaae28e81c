/*
 * Maps a few sites to their host names, and to a regex whose first group captures a game's title
 * from a page title on that site.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public enum WebsiteTitle {
	MOBYGAMES("mobygames.com"), GAMEFAQS("gamefaqs.gamespot.com"), GIANTBOMB("giantbomb.com"), COLLECTORZ("core.collectorz.com");

	String host;

	WebsiteTitle(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	@Override
	public String toString() {
		return getHost();
	}

	/**
	 * For MOBYGAMES, "Halo (2001) release dates" matches with group 1 equal to "Halo".
	 */
	public String getRegex() {
		String regex = null;
		switch (this) {
			case MOBYGAMES:
				regex = "(.*?) \\(\\d+\\).*?release dates.*?";
				break;
			case GAMEFAQS:
				regex = "(.*?) Release Information for.*?";
				break;
			case GIANTBOMB:
				regex = "(.*?) International Releases.*?";
				break;
			case COLLECTORZ:
				regex = "(.*?) \\(.*?\\) on Collectorz.com.*?";
				break;
		}
		return regex;
	}
}
