/*
 * SQL table and column names for language rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface LanguageColumns extends BaseColumns {

  String TABLE_NAME = "language_table";

  String ID = "language_id";
  String NAME = "language";
}
