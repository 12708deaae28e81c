/*
 * Null-object IOrderBy meaning no ordering: no column, ascending, no direction text, and index -1
 * for every table.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class FakeOrderBy implements IOrderBy {
	@Override
	public String getColumn() {
		return null;
	}

	@Override
	public boolean isDescending() {
		return false;
	}

	@Override
	public String getDescToString() {
		return null;
	}

	@Override
	public int calculateIndex(Table table) {
		return -1;
	}
}
