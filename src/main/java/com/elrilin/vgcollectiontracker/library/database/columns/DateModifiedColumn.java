/*
 * Shared column name for a last-modified date, inherited through GenericDateColumns.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface DateModifiedColumn {

  String DATEMODIFIED = "date_modified";
}
