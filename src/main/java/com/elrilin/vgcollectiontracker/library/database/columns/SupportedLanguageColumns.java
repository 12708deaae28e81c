/*
 * Table and column names for supported languages, each with an id, a name and an ISO code column.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface SupportedLanguageColumns extends BaseColumns {

  String TABLE_NAME = "supported_language_table";

  String ID = "supported_language_id";
  String NAME = "supported_language_name";
  String ISO_CODE = "supported_language_iso_code";
}
