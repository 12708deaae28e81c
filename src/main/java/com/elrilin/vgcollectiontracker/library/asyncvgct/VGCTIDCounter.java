/*
 * Hands out process-wide serial numbers atomically, starting at 0 and rising by one per call.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

import java.util.concurrent.atomic.AtomicLong;

public class VGCTIDCounter
{
	private static final AtomicLong idCounter = new AtomicLong();

	public static long createID()
	{
		return idCounter.getAndIncrement();
	}

}
