package com.elrilin.vgcollectiontracker.library.assist;

/**
 * 
 * Base interface for cancellable actions/operations
 *
 */
public interface Cancellable {

	/**
	 * Once cancel has been called, this is expected to stay true.
	 */
	boolean isCancelled();

	void cancel();

}
