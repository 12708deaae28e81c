/*
 * Table and column names for supported region codes, referenced by
 * RegionCodeColumns.SUPPORTED_REGION_CODE_ID.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface SupportedRegionCodeColumns extends BaseColumns {

  String TABLE_NAME = "supported_region_code_table";

  String ID = "supported_region_code_id";
  String NAME = "supported_region_code_name";
}
