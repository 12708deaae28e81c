/*
 * Holds an intent extra key name; the private constructor prevents instances.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public final class IntentExtraKeys {
	static public final String SOURCE_ACTIVITY = "com.elrilin.vgcollectiontracker.source_activity";

	private IntentExtraKeys() {
	}
}
