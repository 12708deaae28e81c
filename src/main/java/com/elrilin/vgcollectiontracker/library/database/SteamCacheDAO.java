/*
 * Declares the storage contract for cached Steam apps keyed by Steam AppID, each optionally linked
 * to a collection game id: clearing, deleting, linking, insert and update, status checks (new,
 * ignored, linked) and list fetches by status.
 */
package com.elrilin.vgcollectiontracker.library.database;

import com.elrilin.vgcollectiontracker.library.api.steam.SteamCacheObject;

import java.util.List;

public interface SteamCacheDAO {
    void deleteAll();

    boolean delete(long collGameId);

    boolean linkExistingGame(long steamAppId, long collGameId);

    boolean update(SteamCacheObject object);

    boolean insert(SteamCacheObject object);

    boolean exists(SteamCacheObject object);

    long findCollGameId(long steamAppId);

    String findDateCreated(long steamAppId);

    long getTotalCount();

    boolean isNew(long steamAppId);

    List<SteamCacheObject> fetchAllEntries();

    List<SteamCacheObject> fetchLinkedEntries();

    List<SteamCacheObject> fetchNewEntries();

    List<SteamCacheObject> fetchIgnoredEntries();

    boolean isLinked(long collGameId);

    boolean isIgnored(long steamAppId);

    SteamCacheObject fetchEntry(long steamAppId);
}
