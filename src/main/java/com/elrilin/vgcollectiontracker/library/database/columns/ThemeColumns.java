/*
 * Theme table and columns, with each theme linked to a supported theme by id.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface ThemeColumns extends BaseColumns {

  String TABLE_NAME = "theme_table";

  String ID = "theme_id";
  String NAME = "theme";
  String SUPPORTED_THEME_ID = "supported_theme_id";
}
