/*
 * Memoizes platform lookups made by a PlatformGetter built on the given table. It keeps two lazily
 * created caches, one by numeric id and one by name. Each fetchPlatform checks its own cache,
 * calls the getter on a miss and stores whatever comes back.
 */
package com.elrilin.vgcollectiontracker.library.api;

import android.support.v4.util.LongSparseArray;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.HashMap;

public abstract class PlatformCache {

    HashMap<String, BaseObject> stringCache;
    LongSparseArray<BaseObject> longCache;
    PlatformGetter fetcher;

    public PlatformCache(Table table) {
        fetcher = new PlatformGetter(table);
    }

    private HashMap<String, BaseObject> getStringCache() {
        if (stringCache == null) {
            stringCache = new HashMap<>();
        }
        return stringCache;
    }

    private LongSparseArray<BaseObject> getLongCache() {
        if (longCache == null) {
            longCache = new LongSparseArray<>();
        }
        return longCache;
    }

    /**
     * A null result from the getter is stored too. Since a stored null reads back as a miss, such
     * ids are queried again on every call.
     */
    public BaseObject fetchPlatform(long id) {
        BaseObject platform = getLongCache().get(id);
        if (platform != null)
            return platform;
        platform = fetcher.fetchPlatform(id);
        getLongCache().put(id, platform);
        return platform;
    }

    /**
     * Names are matched exactly, case included, as HashMap keys.
     */
    public BaseObject fetchPlatform(String name) {
        BaseObject platform = getStringCache().get(name);
        if (platform != null)
            return platform;
        platform = fetcher.fetchPlatform(name);
        getStringCache().put(name, platform);
        return platform;
    }

}
