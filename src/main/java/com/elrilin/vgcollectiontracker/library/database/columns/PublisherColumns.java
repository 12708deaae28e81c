/*
 * SQL table and column names for publisher rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface PublisherColumns extends BaseColumns {

  String TABLE_NAME = "publisher_table";

  String ID = "publisher_id";
  String NAME = "publisher";
}
