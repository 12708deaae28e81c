/*
 * Supported tag table and columns; TagColumns rows point here by supported_tag_id.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface SupportedTagColumns extends BaseColumns {

  String TABLE_NAME = "supported_tag_table";

  String ID = "supported_tag_id";
  String NAME = "supported_tag_name";
}
