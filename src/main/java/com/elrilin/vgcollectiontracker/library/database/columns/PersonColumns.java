/*
 * SQL table and column names for person rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface PersonColumns extends BaseColumns {

  String TABLE_NAME = "person_table";

  String ID = "person_id";
  String NAME = "person";
}
