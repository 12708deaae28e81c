/*
 * Flag-style lock: lock() and unlock() set an atomic flag, and checkIfLocked() enters this
 * object's monitor only while the flag is set.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class DBLock{
	AtomicBoolean isLocked = new AtomicBoolean(false);
	public void checkIfLocked() {
		if (isLocked.get()) {
			synchronized (this) {
				
			}
		}
	}
	
	public void lock(){
		setLocked(true);
	}
	private void setLocked(boolean locked){
		isLocked.set(locked);
	}
	public void unlock() {
		setLocked(false);
	}
}
