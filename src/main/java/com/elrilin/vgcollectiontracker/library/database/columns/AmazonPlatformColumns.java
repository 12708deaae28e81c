/*
 * Holds the SQL table name and the id, name and alias column names for Amazon platform rows.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface AmazonPlatformColumns extends BaseColumns {

  String TABLE_NAME = "amazon_platform_table";

  String ID = "amazon_platform_id";
  String NAME = "amazon_platform";
  String ALIAS = "amazon_platform_alias";
}
