package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Helpful methods for interacting with the various database tables corresponding to POJO
 */
public class TagDAO extends BaseDAO<Tag> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public TagDAO(SQLiteDatabase database) {
        super(database, Table.TAGS);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public TagDAO() {
        super(Table.TAGS);
    }

    /** {@inheritDoc} */
    @Override
    protected ContentValues getContentValues(BaseObject item) {
        ContentValues cv = new ContentValues(1);
        cv.put(table.getNameColumn(), validateString(item.getName()));

        // A Tag stores its supported tag's ID together with its own description and colours, while
        // a SupportedTag supplies only its own ID as the foreign key.
        if (item instanceof Tag) {
            Tag tag = (Tag) item;

            // Support object
            DatabaseConnector.putForeignKeyContent(cv, table.getRelation().getIdColumn(), tag.getSupportedTag().getId());

            // Tag specific properties
            cv.put("tag_description", Utils.nullifyEmpty(tag.getDescription()));
            cv.put("background_color", tag.getBackgroundColor());
            cv.put("foreground_color", tag.getForegroundColor());
        } else if (item instanceof SupportedTag) {
            // Support object
            SupportedTag support = (SupportedTag) item;
            DatabaseConnector.putForeignKeyContent(cv, table.getRelation().getIdColumn(), support.getId());
        }

        return cv;
    }

    /** {@inheritDoc} */
    @Override
    public Tag readFromCursor(Cursor cursor, int pos) {
        cursor.moveToPosition(pos);

        Tag tag = new Tag();
        BaseObject[] tables = {tag, tag.getSupportedTag()};
        DAOUtils.setValues(cursor, table, tables);

        // Set optional color values
        tag.setBackgroundColor(DatabaseConnector.getNullableInt(cursor, "background_color"));
        tag.setForegroundColor(DatabaseConnector.getNullableInt(cursor, "foreground_color"));

        // Set description
        tag.setDescription(DatabaseConnector.getString(cursor, "tag_description"));

        return tag;
    }

    /**
     * Search for the Tag using the same ID as its SupportedTag
     *
     * @param id
     *         SupportedTag ID
     * @return Tag found, otherwise null
     */
    public Tag fetchEntryUsingSupportedIdMin(long id) {
        // Create selection
        Selection.Builder builder = new Selection.Builder();
        // The filter is on the support table's ID column, so the match is against the linked
        // SupportedTag and not the tag's own ID.
        builder.equation(Table.getSupportTable(table).getIdColumn(), id);

        // Create columns
        Columns columns = new Columns(table);
        // Only the ID and name are selected, so the description, colours and supported tag part of
        // the result are not filled.
        columns.addIdAndNameColumn();

        return fetchEntry(columns.toArray(false, false), builder.build());
    }

}
