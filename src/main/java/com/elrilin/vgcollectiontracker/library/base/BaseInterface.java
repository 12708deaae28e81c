/*
 * Declares the hooks an activity provides: a pre-create step, background setup, and an Activities
 * lookup.
 */
package com.elrilin.vgcollectiontracker.library.base;

public interface BaseInterface {
	void onPreBaseCreate();
	
	void setBackground();
	
	Activities getActivityClasses();
	
}
