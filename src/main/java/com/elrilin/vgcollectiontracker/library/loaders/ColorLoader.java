/*
 * Cursor loader whose getCursor asks the supplied ColorDBConnector for all colors matching the
 * stored keywords. The keywords are fixed at construction, so a different search needs a new
 * loader.
 */
package com.elrilin.vgcollectiontracker.library.loaders;

import android.content.Context;
import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.assist.color.database.ColorDBConnector;

public class ColorLoader extends SimpleCursorLoader {
    ColorDBConnector dbConnector;

    String keywords;

    public ColorLoader(Context context, String keywords, ColorDBConnector dbConnector) {
        super(context);
        this.dbConnector = dbConnector;
        this.keywords = keywords;
    }

    @Override
    public Cursor getCursor() {
        return dbConnector.fetchAllColors(keywords);
    }
}
