package com.elrilin.vgcollectiontracker.library.api.steam;

/**
 * One row of the Steam cache table: a Steam app id, the collection game it is linked to (0 when
 * none), when it was first cached and whether the user ignores it.
 */
public class SteamCacheObject {

	public long collGameId;
	public long steamAppId;
	public String dateCreated;
	public boolean ignore;

	public SteamCacheObject(long collGameId, long steamAppId) {
		this.collGameId = collGameId;
		this.steamAppId = steamAppId;
	}

	/**
	 * Equal by Steam app id only, so lookups with a cache object built from a list item
	 * (game id 0) find the stored row.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return steamAppId == ((SteamCacheObject) obj).steamAppId;
	}

	@Override
	public int hashCode() {
		// Only the Steam app id is hashed, to match equals; the high and low 32 bits are folded
		// together as Long.hashCode does.
		return (int) (steamAppId ^ (steamAppId >>> 32));
	}
}
