/*
 * Starts, stops and binds one Service class for a given Context, building an explicit Intent to
 * that class for every call. Binding is asynchronous: getService returns null until the system
 * calls onServiceConnected, and again after onServiceDisconnected. unbind releases the same
 * connection object that bind registered.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class ServiceHelper<T extends Service> {
	
	private Context mContext;
	private Class<T> serviceClass;
	private T service;
	
	public ServiceHelper(Context context) {
		this.mContext = context;
		// The target class is taken from Utils.getParameterClass on this object's runtime class
		// rather than passed in.
		this.serviceClass = Utils.getParameterClass(getClass());
	}
	
	public Context getContext() {
	    return mContext;
	}
	
	public T getService() {
	    return service;
	}
	
    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // cast the IBinder and get the service instance
        	CustomBinder binder = (CustomBinder) service;
        	ServiceHelper.this.service = (T) binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        	ServiceHelper.this.service = null;
        }
    };
	
	public boolean bind(){
		Intent intent = new Intent(mContext, serviceClass);
        return mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void unbind() {
		// Unbind from the service
        mContext.unbindService(mConnection);
	}
	
	public void start() {
	    start((Bundle) null);
	}
	
	public void startWithAction(String action) {
        Intent i = new Intent(mContext, serviceClass);
        i.setAction(action);
        mContext.startService(i);
	}
	
    /**
     * Extras are added only when a bundle is given; the action may be null.
     */
    public void start(String action, Bundle bundle) {
        Intent i = new Intent(mContext, serviceClass);
        i.setAction(action);
        if (bundle != null)
            i.putExtras(bundle);
        mContext.startService(i);
    }
	
	public boolean start(Bundle bundle) {
        Intent i = new Intent(mContext, serviceClass);
        if (bundle != null)
            i.putExtras(bundle);
        // False when startService returns null because no matching service was found.
        return  mContext.startService(i) != null;
    }
	
	public void stop() {
	    Utils.MyLog.d(getClass(), "stop()");
	    mContext.stopService(new Intent(mContext, serviceClass));
	}
}
