/*
 * Table and column names for region code rows, each linked to a supported region code by id.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface RegionCodeColumns extends BaseColumns {

  String TABLE_NAME = "region_code_table";

  String ID = "region_code_id";
  String NAME = "region_code";
  String SUPPORTED_REGION_CODE_ID = "supported_region_code_id";
}
