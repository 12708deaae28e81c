/*
 * Table and column names for the deprecated version table; GameColumns still names its id through
 * FORMAT_ID_OLD.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

/**
 * Use the FormatColumns table instead
 */
@Deprecated
public interface VersionColumns extends BaseColumns {

  String TABLE_NAME = "version_table";

  String ID = "version_id";
  String NAME = "version";
}
