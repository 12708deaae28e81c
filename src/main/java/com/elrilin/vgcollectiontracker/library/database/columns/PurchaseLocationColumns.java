/*
 * Purchase location table and columns; unlike its siblings, this interface does not extend
 * BaseColumns.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface PurchaseLocationColumns {

  String TABLE_NAME = "purchase_location_table";

  String ID = "purchase_location_id";
  String NAME = "purchase_location";
}
