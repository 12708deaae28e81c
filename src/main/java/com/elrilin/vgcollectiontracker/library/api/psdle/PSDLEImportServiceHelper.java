/*
 * Reports whether the import service has a task running; the result is false whenever getService
 * returns null.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.ServiceHelper;

public class PSDLEImportServiceHelper extends ServiceHelper<PSDLEImportService>
{

    public PSDLEImportServiceHelper(Context context)
    {
        super(context);
    }

    public boolean isBusy()
    {
        return getService() != null && getService().isBusy();
    }

}
