/*
 * Table and column names for supported genres. GenreColumns rows point here through
 * SUPPORTED_GENRE_ID, and each row is tied by KEY_THEGAMESDB_GENRE_ID to a TheGamesDB genre row.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface SupportedGenreColumns extends BaseColumns {

  String TABLE_NAME = "supported_genre_table";

  String ID = "supported_genre_id";
  String NAME = "supported_genre_name";
  /**
   * Parent table: TheGamesDB Genre table
   */
  String KEY_THEGAMESDB_GENRE_ID = "thegamesdb_genre_id";
}
