/*
 * Reads a theme row as a name followed by a supported-theme id, linking the theme only when the
 * DAO finds that id.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Theme;
import com.elrilin.vgcollectiontracker.library.database.SupportedThemeDAO;

/**
 * Reader for Themes
 */
public class ThemeReader extends RowReader {

    private SupportedThemeDAO supportDAO = new SupportedThemeDAO();

    public ThemeReader(String[] columns) {
        super(columns);
    }

    @Override
    public BaseObject read(ColumnValuesReader r) {

        Theme theme = new Theme();
        theme.setName(readNameValue(r));
        //supported theme
        long supportId = r.getNextLong();
        // The id is read on every row with no header check, so each theme row has to place it
        // after the name.
        if (supportDAO.doesEntryExist(supportId)) {
            theme.getSupportedTheme().setId(supportId);
        }
        return theme;
    }
}
