/*
 * SQL table and column names for franchise rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface FranchiseColumns extends BaseColumns {

  String TABLE_NAME = "franchise_table";

  String ID = "franchise_id";
  String NAME = "franchise";
}
