/*
 * Shared column name for a creation date, inherited by tables that record one.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface DateCreatedColumn {

  String DATECREATED = "date_created";
}
