/*
 * Table and column names for GiantBomb platform rows, with alias and abbreviation columns
 * alongside the id and name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface GiantBombPlatformColumns extends BaseColumns {

  String TABLE_NAME = "giantbomb_platform_table";

  String ID = "giantbomb_platform_id";
  String NAME = "giantbomb_platform";
  String ALIASES = "giantbomb_aliases";
  String ABBREVIATION = "giantbomb_abbreviation";
}
