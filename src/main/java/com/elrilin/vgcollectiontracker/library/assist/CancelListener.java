/*
 * One-way cancel flag; volatile makes a cancel visible to other threads, and it never resets.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public class CancelListener implements Cancellable {
	private volatile boolean cancel;

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void cancel() {
		cancel = true;
	}

}
