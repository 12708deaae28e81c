/*
 * Application subclass that exposes itself through getInstance and registers this package's
 * activity mapping after the base setup.
 */
package com.elrilin.vgcollectiontrackergratis;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontrackergratis.base.ActivityClasses;

public class VGCTGratisApplication extends VGCTApplication {
	
	private static VGCTGratisApplication instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment runs.
		instance = this;
		setActivities(ActivityClasses.getInstance());
	}
	
	public static VGCTGratisApplication getInstance() {
		return instance;
	}
}
