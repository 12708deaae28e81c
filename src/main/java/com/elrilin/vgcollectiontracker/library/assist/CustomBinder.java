/*
 * Binder whose getService returns the bound service as its concrete type T.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.app.Service;
import android.os.Binder;

public abstract class CustomBinder<T extends Service> extends Binder {

    public abstract T getService();

}
