package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import com.elrilin.vgcollectiontracker.library.assist.TimeOut;

import java.util.concurrent.TimeUnit;

/**
 * Remembers the last TGDB status code for 60 minutes; a code of 500 or more marks the service as
 * down for that window.
 */
public class TGDBDownCache {

	static TGDBDownCache instance = new TGDBDownCache();
	
	int responseCode;
	TimeOut downTimeOut = new TimeOut(60, TimeUnit.MINUTES);
	
	private TGDBDownCache() {}
	
	public static int getStatusCode() {
		return instance.responseCode;
	}
	
	public static boolean isDown() {
		if(instance.responseCode >= 500) {
			return instance.downTimeOut.shouldSleep();
		}
		return false;
	}

	public static void responseCode(int responseCode) {
		// While an outage window is open new codes are dropped, so a success cannot clear a recorded
		// outage until it ends.
		if(instance.responseCode >= 500 && instance.downTimeOut.shouldSleep()) 
			return;

		instance.responseCode = responseCode;
		instance.downTimeOut.saveTime();
	}
	
}
