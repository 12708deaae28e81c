/*
 * Supported theme table and columns; each row links to a GiantBomb theme and is referenced from
 * ThemeColumns.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface SupportedThemeColumns extends BaseColumns {

  String TABLE_NAME = "supported_theme_table";

  String ID = "supported_theme_id";
  String NAME = "supported_theme_name";
  /**
   * Parent table: GiantBomb Theme table
   */
  String GIANTBOMB_THEME_ID = "giantbomb_theme_id";
}
