/*
 * SQL table and column names for format rows: an id and a name.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface FormatColumns extends BaseColumns {

  String TABLE_NAME = "format_table";

  String ID = "format_id";
  String NAME = "format";
}
