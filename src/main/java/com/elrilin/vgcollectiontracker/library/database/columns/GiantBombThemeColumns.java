/*
 * Table and column names for GiantBomb theme rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface GiantBombThemeColumns extends BaseColumns {

  String TABLE_NAME = "giantbomb_theme_table";

  String ID = "giantbomb_theme_id";
  String NAME = "giantbomb_theme";
}
