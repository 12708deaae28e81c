/*
 * Table and column names for TheGamesDB genre rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface TheGamesDBGenreColumns extends BaseColumns {

  String TABLE_NAME = "thegamesdb_genre_table";

  String ID = "thegamesdb_genre_id";
  String NAME = "thegamesdb_genre";
}
