/*
 * Bundles the created and modified date column names for tables that track both.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface GenericDateColumns extends DateCreatedColumn, DateModifiedColumn {
}
