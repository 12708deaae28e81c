/*
 * Table and column names for GiantBomb genre rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface GiantBombGenreColumns extends BaseColumns {

  String TABLE_NAME = "giantbomb_genre_table";

  String ID = "giantbomb_genre_id";
  String NAME = "giantbomb_genre";
}
