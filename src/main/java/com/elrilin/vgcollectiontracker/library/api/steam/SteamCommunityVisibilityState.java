/*
 * Three visibility levels with ids 1 to 3. fromId scans values() for a matching id and returns
 * null for any other number, such as 0 or 4.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import java8.util.J8Arrays;

public enum SteamCommunityVisibilityState {
	PRIVATE(1), FRIENDS_ONLY(2), PUBLIC(3);

	long id;

	private SteamCommunityVisibilityState(long id) {
		this.id = id;
	}

	public static SteamCommunityVisibilityState fromId(long id) {

		return J8Arrays.stream(SteamCommunityVisibilityState.values())
				.filter(c -> c.id == id).findAny().orElse(null);
	}
}
