/*
 * Base for API parsers: it owns a connection manager and a cancel flag, and cancel() trips both.
 * The JSON helpers return Java null for missing keys and JSON nulls, and readJson stops handing
 * items to the callback once the parser is cancelled.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.api.ApiJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser implements Cancellable {
	protected final MyConnectionManager connManager = new MyConnectionManager();
	private Cancellable cancelListener = new CancelListener();

	@Override
	public boolean isCancelled() {
		return cancelListener.isCancelled();
	}

	public int getCurrentStatusCode() {
		return connManager.getCurrentStatusCode();
	}

	public TimeOut getTimeOut() {
		return connManager.getTimeOut();
	}


	/**
	 * Reads the string value for <code>key</code>, defaulting to null.
	 */
	protected static String optString(JSONObject jsonString, String key) {
		return optString(jsonString, key, null);
	}

	protected static String optString(JSONObject jsonString, String key,
			String defaultValue) {
		return ApiJsonUtils.optString(jsonString, key, defaultValue);
	}

	protected static JSONArray getJSONArray(JSONObject jsonObject, String key)
			throws JSONException {
		// org.json's isNull is true for a missing key or a JSON null, so both return null here
		// instead of throwing; a present non-array value still throws.
		return jsonObject.isNull(key) ? null : jsonObject.getJSONArray(key);
	}

	protected static JSONArray optJSONArray(JSONObject jsonObject, String key) {
		return jsonObject.isNull(key) ? null : jsonObject.optJSONArray(key);
	}

	protected void readJson(Object obj, ApiJsonUtils.JsonObjectReader callback)
			throws JSONException {
		// skips the remaining items once the parser is cancelled
		ApiJsonUtils.readJson(obj, (objT, pos) -> {
            // The flag is checked per item, so a cancel from another thread takes effect from the
            // next item on.
            if(! isCancelled())
                callback.onNext(objT, pos);
        });
	}

	@Override
	public void cancel() {
		// Both the connection and the flag are cancelled, so network work and later readJson items
		// are both affected.
		connManager.cancel();
		cancelListener.cancel();
	}

}
