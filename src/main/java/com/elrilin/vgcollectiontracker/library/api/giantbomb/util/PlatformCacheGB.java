/*
 * Platform cache bound to Table.GB_PLATFORMS; all of its behaviour comes from PlatformCache.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import com.elrilin.vgcollectiontracker.library.api.PlatformCache;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class PlatformCacheGB extends PlatformCache {
    public PlatformCacheGB() {
        super(Table.GB_PLATFORMS);
    }
}
