/*
 * SQL table and column names for location rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface LocationColumns extends BaseColumns {

  String TABLE_NAME = "location_table";

  String ID = "location_id";
  String NAME = "location";
}
