/*
 * Specialises the generic service helper for ExportDataService and adds nothing beyond passing the
 * context up.
 */
package com.elrilin.vgcollectiontracker.library.exportdata;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.ServiceHelper;

public class ExportDataServiceHelper extends ServiceHelper<ExportDataService> {
	public ExportDataServiceHelper(Context c) {
		super(c);
	}

}
