/*
 * Genre table and columns, including a link to the supported genre id.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface GenreColumns extends BaseColumns {

  String TABLE_NAME = "genre_table";

  String ID = "genre_id";
  String NAME = "genre";
  String SUPPORTED_GENRE_ID = "supported_genre_id";
}
