/*
 * Data access for user genres in Table.GENRES, each linked to a supported genre through the
 * table's relation id column. getContentValues writes the name and that foreign key, taken either
 * from a Genre's nested supported genre or from a SupportedGenre directly. readFromCursor fills a
 * Genre together with its supported, TheGamesDB and GiantBomb counterparts from one cursor row.
 * fetchEntryUsingSupportedId finds the genre linked to a given supported-genre id.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Genre;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedGenre;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

public class GenreDAO extends BaseDAO<Genre>
{
    public GenreDAO(SQLiteDatabase db)
    {
        super(db, Table.GENRES);
    }

    public GenreDAO()
    {
        super(Table.GENRES);
    }

    public Genre fetchEntryUsingSupportedId(long supportedId)
    {
        final Selection.Builder selection = new Selection.Builder();
        // Filters on the supported-genre id column, so the genre linked to that supported id is
        // matched.
        selection.equation(Table.SUPPORTED_GENRES.getIdColumn(), supportedId);
        final Columns columns = new Columns(table);
        columns.addAllColumns();
        return fetchEntry(columns.toArray(false, false), selection.build());
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        // Capacity 2 covers the name and the foreign key.
        final ContentValues values = new ContentValues(2);

        values.put(table.getNameColumn(), validateString(obj.getName()));
        // A Genre stores the id of its nested supported genre, and a SupportedGenre stores its own
        // id. Any other BaseObject gets only the name.
        if (obj instanceof Genre) {
            final Genre genre = (Genre) obj;
            DatabaseConnector.putForeignKeyContent(
                    values,
                    table.getRelation().getIdColumn(),
                    genre.getSupportedGenre().getId());
        } else if (obj instanceof SupportedGenre) {
            final SupportedGenre genre = (SupportedGenre) obj;
            DatabaseConnector.putForeignKeyContent(
                    values,
                    table.getRelation().getIdColumn(),
                    genre.getId());
        }
        return values;
    }

    @Override
    public Genre readFromCursor(Cursor c, int row)
    {
        // The cursor is moved to the requested row before DAOUtils reads the genre and its related
        // objects from that same row.
        c.moveToPosition(row);
        Genre genre = new Genre();
        DAOUtils.setValues(
                c,
                table,
                new BaseObject[] {
                        genre, genre.getSupportedGenre(), genre.getTheGamesDBGenre(),
                        genre.getGiantBombGenre()
                });

        return genre;
    }
}
