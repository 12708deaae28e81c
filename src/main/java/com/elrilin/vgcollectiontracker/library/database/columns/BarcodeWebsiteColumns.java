/*
 * Holds SQL table and column names for website host rows, each with an enabled flag.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface BarcodeWebsiteColumns extends BaseColumns {

  String TABLE_NAME = "barcode_website_table";

  String ID = "website_id";
  String NAME = "website_host";
  String ENABLED = "website_enabled";
}
