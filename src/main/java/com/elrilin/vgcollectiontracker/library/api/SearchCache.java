/*
 * Remembers searches that returned no results, so callers can skip repeating them. Keys combine
 * the trimmed, lower-cased keywords with the platform id. put records only zero-result searches.
 * hasNoResults reports a hit only while Utils.getDateDiff, in minutes, between the last put and
 * now is 1 or less. One timestamp covers every entry.
 */
package com.elrilin.vgcollectiontracker.library.api;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SearchCache {

    /**
     * Values are always 0, since put stores nothing else, and entries are never removed.
     */
    private HashMap<Cache, Integer> cache = new HashMap<>();
    /**
     * Time of the last put in milliseconds; 0 means no put yet.
     */
    private long lastDate;

    public void put(String keywords, long platId, int results) {
        // Non-zero counts and null keywords are ignored, so createKey never sees null from here.
        if (results == 0 && keywords != null) {
            Cache key = createKey(keywords, platId);
            cache.put(key, results);
            lastDate = System.currentTimeMillis();
        }

    }

    private Cache createKey(String keywords, long platId) {
        Cache cache = new Cache();
        // Locale.ENGLISH keeps lower-casing independent of the device locale, so " Zelda " and
        // "zelda" share one key.
        cache.keywords = keywords.trim().toLowerCase(Locale.ENGLISH);
        cache.platId = platId;
        return cache;
    }

    /**
     * keywords must not be null, because createKey calls trim on it.
     */
    public boolean hasNoResults(String keywords, long platId) {
        Cache key = createKey(keywords, platId);
        Integer i = cache.get(key);
        boolean result = i != null && i == 0;
        // Any put refreshes the single timestamp, so an older entry counts as fresh again after an
        // unrelated put.
        if (result && lastDate > 0) {
            long now = System.currentTimeMillis();
            long diff = Utils.getDateDiff(new Date(lastDate), new Date(now), TimeUnit.MINUTES);
            if (diff > 1) {
                return false;
            }
        }
        return result;
    }

    /**
     * Value key whose hashCode and equals both cover keywords and platId, so two separately built
     * keys with the same fields find the same map entry.
     */
    static class Cache {

        String keywords;
        long platId;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((keywords == null) ? 0 : keywords.hashCode());
            result = prime * result + (int) (platId ^ (platId >>> 32));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Cache other = (Cache) obj;
            if (platId != other.platId)
                return false;
            if (keywords == null) {
                if (other.keywords != null)
                    return false;
            } else if (!keywords.equals(other.keywords))
                return false;
            return true;
        }

    }

}
