/*
 * Table and column names for platform rows, each linked to a supported platform by id.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface PlatformColumns extends BaseColumns {

  String TABLE_NAME = "platform_table";

  String ID = "platform_id";
  String NAME = "platform";
  String SUPPORTED_PLATFORM_ID = "supported_platform_id";
}
