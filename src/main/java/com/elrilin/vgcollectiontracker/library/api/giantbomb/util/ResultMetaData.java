/*
 * Reads the paging and status fields of a GiantBomb JSON response, throwing JSONException if any
 * of them is missing, and derives the page number and the limit check from them.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultMetaData {
    public static final int FILTER_ERROR = 104;
    public static final int SUBSCRIBER_ONLY_ERROR = 105;
    public static final int API_LIMIT_REACHED_ERROR = 107;
    public static final int INVALID_API_KEY = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int JSONP_ERROR = 103;
    public static final int OK = 1;
    public static final int URL_SYNTAX_ERROR = 102;
    public final int statusCode;        // Result status code: 1 = success
    public final int offset;            // Result offset
    public final int numberOfPageResults;   // Number of page results
    public final int limit;             // Returned result limit
    public final int numberOfTotalResults; // Total number of results
    public final String error;          // Short result error

    public ResultMetaData(JSONObject jsonObject) throws JSONException {
        error = jsonObject.getString("error");
        limit = jsonObject.getInt("limit");
        offset = jsonObject.getInt("offset");
        numberOfPageResults = jsonObject.getInt("number_of_page_results");
        numberOfTotalResults = jsonObject.getInt("number_of_total_results");
        statusCode = jsonObject.getInt("status_code");
    }

    public int getPage() {
        // The offset counts results, so the page is offset / limit rounded down plus one: offset
        // 20 with limit 10 gives page 3, and offset 0 gives page 1.
        return (int)Math.round(Math.floor(offset / (double)limit)) + 1;
    }

    public boolean  isDownloadingTooMuch() {
        // Code 107 means the request limit was hit; any other status gives false.
        return statusCode == API_LIMIT_REACHED_ERROR;
    }
}
