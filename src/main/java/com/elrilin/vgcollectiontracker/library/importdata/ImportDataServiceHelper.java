/*
 * Specialises ServiceHelper for ImportDataService, only passing the context on to its constructor.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.ServiceHelper;

public class ImportDataServiceHelper extends
		ServiceHelper<ImportDataService> {

	public ImportDataServiceHelper(Context ctx) {
		super(ctx);
	}
}
