package com.elrilin.vgcollectiontracker.library.database.columns;

public interface SupportedPlatformColumns extends BaseColumns {

  String TABLE_NAME = "supported_platform_table";

  String ID = "supported_platform_id";
  String NAME = "supported_platform_name";
  /**
   * Parent table: TheGamesDB Platform table
   */
  String THEGAMESDB_PLATFORM_ID = "thegamesdb_platform_id";
  /**
   * Parent table: Amazon Platform table
   */
  String AMAZON_PLATFORM_ID = "amazon_platform_id";
}
