/*
 * Data access for user platforms in Table.PLATFORMS, each linked to a supported platform. Writes
 * store the name plus a foreign key, taken from a Platform's nested supported platform or from a
 * SupportedPlatform directly. Reads fill a Platform with its supported, TheGamesDB, Amazon and
 * GiantBomb counterparts. The lookup methods resolve a platform from a supported-platform id, a
 * TheGamesDB object, a Yoopsie object's platform string, or a platform name mapped to its Amazon
 * name. All of them build a Selection and column list and pass them to the inherited fetchEntry.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TGDBSpecialPlatforms;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieObject;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class PlatformDAO extends BaseDAO<Platform>
{
    public PlatformDAO(SQLiteDatabase db)
    {
        super(db, Table.PLATFORMS);
    }

    public PlatformDAO()
    {
        super(Table.PLATFORMS);
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        // Capacity 2 covers the name and the foreign key.
        final ContentValues values = new ContentValues(2);

        values.put(table.getNameColumn(), validateString(obj.getName()));
        // A Platform stores the id of its nested supported platform, and a SupportedPlatform
        // stores its own id. Any other BaseObject gets only the name.
        if (obj instanceof Platform) {
            final Platform platform = (Platform) obj;
            DatabaseConnector.putForeignKeyContent(values,
                    table.getRelation().getIdColumn(),
                    platform.getSupportedPlatform().getId());
        } else if (obj instanceof SupportedPlatform) {
            final SupportedPlatform platform = (SupportedPlatform) obj;
            DatabaseConnector.putForeignKeyContent(values,
                    table.getRelation().getIdColumn(),
                    platform.getId());
        }
        return values;
    }

    @Override
    public Platform readFromCursor(Cursor c, int row)
    {
        // The cursor is positioned first so every related object is read from the same row.
        c.moveToPosition(row);
        Platform platform = new Platform();
        DAOUtils.setValues(
                c,
                table,
                new BaseObject[] {
                        platform, platform.getSupportedPlatform(), platform.getTheGamesDBPlatform(),
                        platform.getAmazonPlatform(),
                        platform.getGiantBombPlatform()
                });

        return platform;
    }

    /**
     * Fetches only the id and name columns plus the supported-platform relation columns, filtered
     * on the supported platform's qualified id column.
     */
    public Platform fetchEntryUsingSupportedIdMin(long supportedId)
    {
        final Selection.Builder selection = new Selection.Builder();
        selection.equation(Table.SUPPORTED_PLATFORMS.getIdColumnRef(), supportedId);
        final Columns columns = new Columns(table);
        columns.addIdAndNameColumn();
        columns.addRelations(6, Table.SUPPORTED_PLATFORMS);
        return fetchEntry(columns.toArray(false, true), selection.build());
    }

    public Platform fetchEntry(TheGamesDBObject to)
    {
        final long platformId = to.getPlatformId();
        final Selection.Builder selection = new Selection.Builder();
        final long pId;
        // The MEGADRIVE id is replaced by the GENESIS id, so both resolve to the same supported
        // platform.
        if (platformId == TGDBSpecialPlatforms.MEGADRIVE.getId()) {
            pId = TGDBSpecialPlatforms.GENESIS.getId();
        } else {
            pId = platformId;
        }
        // Matches on the TheGamesDB platform id column reached through the supported-platforms
        // table.
        selection
                .column(Table.SUPPORTED_PLATFORMS, Table.TGDB_PLATFORMS.getIdColumn())
                .isEqualTo(pId);
        final Selection sel = selection.build();
        final Columns columns = new Columns(getTable()).addAllColumns();
        // The TheGamesDB name column is added only when the built selection has bind arguments.
        if (!Utils.isEmpty(sel.getSelectionArgs())) {
            columns.add(Table.TGDB_PLATFORMS.getNameColumn());
        }
        return fetchEntry(columns.toArray(false, true), sel);
    }

    public Platform fetchEntry(YoopsieObject yo)
    {
        final String yoopsiePlatform = yo.getPlatform();
        // A null or empty platform string returns null without running a query.
        if (Utils.isEmpty(yoopsiePlatform))
            return null;
        // wraps the alias column in ", " separators so a single platform name can be matched with LIKE
        final String likeFirstFormat = "'" + ", " + "' || ifnull(%s,'') || '" + ", " + "'";
        final String amazColumn = "amazon_platform_alias";
        final String gbColumn = "giantbomb_aliases";
        final String likeAmazon = StringUtils.format(likeFirstFormat, new Object[] {amazColumn});
        final String likeGB = StringUtils.format(likeFirstFormat, new Object[] {gbColumn});
        // Bind argument 1 is the raw name and must equal a name in the Amazon, GiantBomb,
        // supported or platform tables. Bind argument 2 is the pattern "%, name, %" matched
        // against the wrapped alias lists. For example, the aliases "PS4, PS 4" become ", PS4, PS
        // 4, ", which "%, PS4, %" matches; the wrapping is what lets the first and last aliases
        // match too.
        final Selection selection = new Selection.Builder()
                .addToSelectionArgs(yoopsiePlatform)
                .addToSelectionArgs("%, " + yoopsiePlatform + ", %")
                .equationToBindArg(Table.AMAZ_PLATFORMS.getNameColumnRef(), 1)
                .or()
                .equationToBindArg(Table.GB_PLATFORMS.getNameColumnRef(), 1)
                .or()
                .equationToBindArg(Table.SUPPORTED_PLATFORMS.getNameColumnRef(),
                        1)
                .or()
                .equationToBindArg(Table.PLATFORMS.getNameColumn(), 1)
                .or()
                .likeToBindArg(likeAmazon, 2)
                .or()
                .likeToBindArg(likeGB, 2)
                .build();
        final Columns columns = new Columns(getTable());
        columns.addListColumns();
        // Adds the GiantBomb platform relation columns so the fetched Platform carries its
        // GiantBomb counterpart.
        columns.addRelations(Columns.COLUMN_ID_WITH_ALIAS, Table.GB_PLATFORMS);
        return fetchEntry(columns.toArray(false, true), selection);
    }

    /**
     * Looks up the platform whose name equals the given string and returns its Amazon platform
     * name. Returns null when the argument is empty or no row matches.
     */
    public String fetchAmazonPlatformName(String igdbPlatformStr)
    {
        if (!Utils.isEmpty(igdbPlatformStr)) {
            final Selection.Builder selectionBuilder = new Selection.Builder();
            final Selection selection = selectionBuilder.equation(Table.PLATFORMS.getNameColumn(), igdbPlatformStr).build();
            // Only the Amazon name column is requested, so just the nested Amazon platform's name
            // is filled.
            final String[] columns = new String[] {
                    Table.AMAZ_PLATFORMS.getNameColumnRef(),
            };
            final Platform platform = fetchEntry(columns, selection);
            if (platform != null) {
                return platform.getAmazonPlatform().getName();
            }
        }
        return null;
    }
}
