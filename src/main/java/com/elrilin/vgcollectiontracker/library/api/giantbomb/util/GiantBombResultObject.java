/*
 * Parses a raw API response string into JSON, reads its paging and status metadata, and throws
 * JSONException when the text is not a JSON object.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantBombResultObject {
	public final JSONObject jsonObj;
	public final ResultMetaData metaData;
	
	public GiantBombResultObject(String data) throws JSONException {
			jsonObj = new JSONObject(data);
			metaData = new ResultMetaData(jsonObj);
	}


}
