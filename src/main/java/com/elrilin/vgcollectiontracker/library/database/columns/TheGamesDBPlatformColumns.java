/*
 * Table and column names for TheGamesDB platform rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface TheGamesDBPlatformColumns extends BaseColumns {

  String TABLE_NAME = "thegamesdb_platform_table";

  String ID = "thegamesdb_platform_id";
  String NAME = "thegamesdb_platform";
}
