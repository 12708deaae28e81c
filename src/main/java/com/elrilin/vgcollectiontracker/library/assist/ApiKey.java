/*
 * Holds a lookup key, and toString computes its string form once under a lock and keeps it in
 * cache.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public class ApiKey {
	private String lookup_key; // Required. The lookup key of your API Key.
	private String cache;
	public ApiKey(String apikey){
		setLookup_key(apikey);
	}

	@Override
	public String toString() {
		synchronized (this) {
			if (cache == null) {
				cache = buildApiKey();
			}
		}
		return cache;
	}

	private String buildApiKey() {
		return null;
	}

	public String getLookup_key() {
		return lookup_key;
	}

	public void setLookup_key(String lookup_key) {
		this.lookup_key = lookup_key;
	}
}
