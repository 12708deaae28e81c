/*
 * Data access for languages in Table.LANGUAGES. A SupportedLanguage is written as its upper-case
 * ISO code plus a foreign key to itself, and any other object as its validated name only. Rows are
 * read into a Language together with its nested SupportedLanguage. fetchEntryUsingSupportedIdMin
 * finds the language linked to a supported-language id.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Language;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedLanguage;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

public class LanguageDAO extends BaseDAO<Language>
{
    public LanguageDAO(SQLiteDatabase db)
    {
        super(db, Table.LANGUAGES);
    }

    public LanguageDAO()
    {
        super(Table.LANGUAGES);
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        final ContentValues values = new ContentValues(1);
        // Only a SupportedLanguage sets the foreign key; a plain Language passes through the else
        // branch and stores just its name.
        if (obj instanceof SupportedLanguage) {
            final SupportedLanguage lang = (SupportedLanguage) obj;
            values.put(table.getNameColumn(), lang.getISOCodeUpperCase());
            DatabaseConnector.putForeignKeyContent(
                    values,
                    table.getRelation().getIdColumn(),
                    lang.getId());
        } else {
            values.put(table.getNameColumn(), validateString(obj.getName()));
        }
        return values;
    }

    @Override
    public Language readFromCursor(Cursor c, int row)
    {
        // The cursor is positioned first so DAOUtils reads the requested row.
        c.moveToPosition(row);
        Language language = new Language();
        DAOUtils.setValues(c, table, new BaseObject[] {language, language.getSupportedLanguage()});

        return language;
    }

    public Language fetchEntryUsingSupportedIdMin(long supportedId)
    {
        final Selection.Builder selection = new Selection.Builder();
        // The support table is found from this table, and only the id and name columns are
        // fetched, hence "Min".
        selection.equation(Table.getSupportTable(table).getIdColumn(), supportedId);
        final Columns columns = new Columns(table);
        columns.addIdAndNameColumn();
        return fetchEntry(columns.toArray(false, false), selection.build());
    }
}
