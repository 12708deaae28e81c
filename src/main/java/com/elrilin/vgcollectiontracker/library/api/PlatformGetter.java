/*
 * Resolves an API platform name or id to a local platform record through two SQL lookups. The
 * first maps the name to the API id in the given table, and the second maps the API id to a
 * supported-platform id. With that id it prefers a Platform entry from PlatformDAO and falls back
 * to the supported-platform entry.
 */
package com.elrilin.vgcollectiontracker.library.api;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.SupportedPlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;

public class PlatformGetter {

    SupportedPlatformDAO supportedDAO = new SupportedPlatformDAO();
    PlatformDAO platformDAO = new PlatformDAO();

    Table table;

    public PlatformGetter(Table table) {
        this.table = table;
    }

    /**
     * Runs SELECT idColumn FROM table WHERE nameColumn=? with the name as a bound argument, so
     * only identifiers come from the table object.
     */
    private long getApiPlatformId(String platformName) {
        SQLBuilder sql = new SQLBuilder();
        sql.queryFormat("SELECT %s FROM %s where %s=?", table.getIdColumn(), table,
                table.getNameColumn());
        sql.addArg(platformName);
        return sql.fetchLong();
    }

    /**
     * Matches the supported-platform table on a column named like this table's id column, so the
     * link column shares its name with the API table's id.
     */
    private long getSupportPlatformId(long apiPlatformId) {
        SQLBuilder sql = new SQLBuilder();
        sql.queryFormat("SELECT %s FROM %s where %s=?", supportedDAO.getTable().getIdColumn(),
                supportedDAO.getTable(), table.getIdColumn());
        sql.addArg(apiPlatformId);
        return sql.fetchLong();
    }

    /**
     * A non-positive supported id counts as not found and returns null before either DAO is
     * queried; the name overload likewise stops on a non-positive API id.
     */
    public BaseObject fetchPlatform(long apiPlatformId) {
        long supPlatId = getSupportPlatformId(apiPlatformId);
        if (supPlatId <= 0)
            return null;
        Platform platform = platformDAO.fetchEntryUsingSupportedIdMin(supPlatId);
        if (platform != null) {
            return platform;
        }
        return supportedDAO.fetchEntry(supPlatId);
    }

    public BaseObject fetchPlatform(String name) {
        long apiPlatformId = getApiPlatformId(name);
        if (apiPlatformId <= 0)
            return null;
        return fetchPlatform(apiPlatformId);
    }

}
