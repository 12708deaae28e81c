/*
 * Reads a tag row in a fixed value order: the name, then a supported-tag id if its column is in
 * the header, then the background color, foreground color and description if the header has
 * foreground_color. Colors are parsed into integers, and hex is accepted with or without a leading
 * '#'.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.graphics.Color;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.database.SupportedTagDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * A reader to read Tags
 */
public class TagReader extends RowReader {
    private boolean containsForegroundColor;
    private boolean containsSupportId;
    private SupportedTagDAO supportDAO;

    public TagReader(String[] columns) {
        super(columns);

        // Only foreground_color is checked, yet its presence makes the reader consume three
        // values: both colors and the description.
        containsForegroundColor = Utils.contains("foreground_color", columns);
        containsSupportId = Utils.contains(Table.SUPPORTED_TAGS.getIdColumn(), columns);
        supportDAO = new SupportedTagDAO();
    }

    /**
     * Consumes exactly one value; an empty value gives null, and so does a value that
     * Color.parseColor rejects, which is logged first, so a bad color leaves that color unset
     * instead of stopping the row.
     */
    private Integer readNextColor(ColumnValuesReader r) {
        String colorStr = r.getNextString();
        if (!Utils.isEmpty(colorStr)) {
            if (!colorStr.startsWith("#")) {
                // A bare hex value such as "FF0000" becomes "#FF0000", which is the form
                // Color.parseColor expects and the form TagWriter writes.
                colorStr = "#" + colorStr;
            }
            try {
                return Color.parseColor(colorStr);
            } catch (IllegalArgumentException exc) {
                Utils.MyLog.e(this.getClass(), "color: " + colorStr, exc);
            }
        }
        return null;
    }

    @Override
    public BaseObject read(ColumnValuesReader r) {
        Tag tag = new Tag();
        tag.setName(readNameValue(r));

        if (containsSupportId) {
            long supportId = r.getNextLong();
            if (supportDAO.doesEntryExist(supportId)) {
                tag.getSupportedTag().setId(supportId);
            }
        }

        if (containsForegroundColor) {
            //colors
            tag.setBackgroundColor(readNextColor(r));
            tag.setForegroundColor(readNextColor(r));
            //description
            tag.setDescription(r.getNextString());
        }

        return tag;
    }
}
