/*
 * Reads a language row as a name followed by a supported-language id, keeping the id only when the
 * DAO finds that entry.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Language;
import com.elrilin.vgcollectiontracker.library.database.SupportedLanguageDAO;

/**
 * Reader for Language
 */
public class LanguageReader extends RowReader {

    private SupportedLanguageDAO supportDAO = new SupportedLanguageDAO();

    public LanguageReader(String[] columns) {
        super(columns);
    }

    @Override
    public BaseObject read(ColumnValuesReader r) {

        Language language = new Language();
        language.setName(readNameValue(r));

        //supported language
        long supportId = r.getNextLong();
        // The id value is consumed on every row with no header check, so each language row has to
        // carry it after the name.
        if (supportDAO.doesEntryExist(supportId)) {
            language.getSupportedLanguage().setId(supportId);
        }

        return language;
    }
}
