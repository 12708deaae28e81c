/*
 * SQL table and column names for developer rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface DeveloperColumns extends BaseColumns {

  String TABLE_NAME = "developer_table";

  String ID = "developer_id";
  String NAME = "developer";
}
