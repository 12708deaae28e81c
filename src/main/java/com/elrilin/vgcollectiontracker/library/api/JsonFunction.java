/*
 * Functional contract that turns one JSONObject into a result and may throw JSONException.
 */
package com.elrilin.vgcollectiontracker.library.api;

import org.json.JSONException;
import org.json.JSONObject;

@java8.lang.FunctionalInterface
public interface JsonFunction<R> {

    R apply(JSONObject obj) throws JSONException;

}
