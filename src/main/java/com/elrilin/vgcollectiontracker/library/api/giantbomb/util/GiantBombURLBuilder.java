package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a Giant Bomb API request URL: base URL, then an optional resource path, then "key=value"
 * params joined by "&". Values are appended as given, with no URL encoding.
 */
public class GiantBombURLBuilder {
    private static final String BASE_URL = "https://www.giantbomb.com/api/";
    private static final String DEBUG_API_KEY = "YOUR_DEBUG_API_KEY";
    private static final String RELEASE_API_KEY_FREE = "YOUR_RELEASE_API_KEY_FREE";
    private static final String RELEASE_API_KEY_PRO = "YOUR_RELEASE_API_KEY_PRO";
    private HashMap<String, String> filters;
    private HashMap<String, String> params;
    private String resource;
    public static String DEFAULT_API_KEY;

    public enum Resource {
        GAME, FRANCHISE, CHARACTER, CONCEPT, OBJECT, LOCATION, PERSON, COMPANY, VIDEO;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    static {
        // The key is fixed once per class load, so switching developer mode or pro status later
        // has no effect until the process restarts.
        if (VGCTApplication.isDeveloperMode()) DEFAULT_API_KEY = DEBUG_API_KEY;
        else
        if (Utils.isProVersion()) DEFAULT_API_KEY = RELEASE_API_KEY_PRO;
        else DEFAULT_API_KEY = RELEASE_API_KEY_FREE;
    }

    public GiantBombURLBuilder() {
        filters = new HashMap<>();
        params = new HashMap<>();
        // A non-empty key saved in shared preferences takes precedence over the built-in default.
        String apiKey = VGCTApplication.getSharedPrefs().getString("giantbomb_api_key", null);
        if (Utils.isEmpty(apiKey))
            apiKey = DEFAULT_API_KEY;


        params.put("api_key", apiKey);
        params.put("format", "json");
    }

    public GiantBombURLBuilder query(String query) {
        params.put("query", query);
        return this;
    }

    public GiantBombURLBuilder fieldList(String val) {
        params.put("field_list", val);
        return this;
    }

    public GiantBombURLBuilder limit(int limit) {
        // This is a floor, not a cap: limit(3) sends 10 and limit(500) sends 500.
        limit = Math.max(10, limit);
        params.put("limit", String.valueOf(limit));
        return this;
    }

    public GiantBombURLBuilder offset(int offset) {
        params.put("offset", String.valueOf(offset));
        return this;
    }

    public GiantBombURLBuilder page(int page) {
        params.put("page", String.valueOf(page));
        return this;
    }

    public GiantBombURLBuilder resources(Resource... resources) {
        // Joins the lowercase enum names, e.g. GAME, VIDEO gives "game,video".
        params.put("resources", StringUtils.join(",", (Object[]) resources));
        return this;
    }

    public GiantBombURLBuilder resource(ResourceType rt) {
        // A null guid yields the plural list path, e.g. "games/?".
        return resource(rt, null);
    }

    public GiantBombURLBuilder resource(ResourceType rt, long guid) {
        return resource(rt, String.valueOf(guid));
    }

    public GiantBombURLBuilder resource(ResourceType rt, String guid) {
        // Calling this again replaces the path; the trailing "/?" means params follow directly
        // with no leading "&".
        resource = rt.getParams(guid) + "/?";
        return this;
    }

    public GiantBombURLBuilder addFilter(String fName, Object fValue) {
        // A null value becomes the text "null" and so is still stored; only values whose text is
        // empty are dropped.
        String value = String.valueOf(fValue);
        if (!Utils.isEmpty(value))
            filters.put(fName, value);
        return this;
    }

    private boolean appendIfNotEmpty(StringBuilder sb, String str) {
        if (!Utils.isEmpty(str)) {
            sb.append(str);
            return true;
        }
        return false;
    }

    /**
     * Each call writes "filter" into params, so filters added later and a second build() overwrite
     * it; a filter entry left from an earlier build stays when all filters are now empty.
     */
    public String build() {
        StringBuilder sb = new StringBuilder(100);
        // The system property vgct.giantbomb.url replaces the address (tests and runs: StubServer).
        sb.append(System.getProperty("vgct.giantbomb.url", BASE_URL));
        appendIfNotEmpty(sb, resource);

        String fv = buildFilter();
        if (!Utils.isEmpty(fv))
            params.put("filter", fv);

        appendIfNotEmpty(sb, buildParams());
        return sb.toString();
    }

    private String buildParams() {
        StringBuilder sb = new StringBuilder(params.size()*6);
        boolean empty = true;

        // HashMap iteration order is unspecified, so parameter order in the URL can vary between
        // builds.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (empty) empty = false;
            else sb.append("&");
            sb.append(entry.getKey()+"="+entry.getValue());
        }
        return sb.toString();
    }

    private String buildFilter() {
        StringBuilder fv = new StringBuilder();
        boolean empty = true;
        for (Map.Entry<String, String> entry : filters.entrySet()) {
            if (empty) empty = false;
            else fv.append(",");
            // Filters are sent as "name:value" pairs joined by commas, e.g.
            // "platforms:17,name:foo".
            fv.append(entry.getKey()+":"+entry.getValue());
        }
        return fv.toString();
    }

    public static enum ResourceType {
        RELEASE, GAME, FRANCHISE, PLATFORM, REGION, GENRE, COMPANY, SEARCH, IMAGES;

        private String getParams(String resourcePathLong) {
            // SEARCH always maps to "search", ignoring any guid.
            if (this == SEARCH) return toString();

            String r = toString();
            // IMAGES with a null guid gives "images/null"; every other type pluralises, COMPANY
            // irregularly as "companies".
            if (resourcePathLong == null && this != IMAGES) {

                r = this == COMPANY ? "companies" : r+"s";
            }
            else {
                r += "/" + resourcePathLong;
            }

            return r;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }
}
