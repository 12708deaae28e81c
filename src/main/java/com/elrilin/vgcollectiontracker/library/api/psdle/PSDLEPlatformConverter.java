/*
 * Maps PSDLE platform strings to app platform ids, loaded once from a string-array resource whose
 * entries are "key, id" pairs. Looking up a key that is not in the map returns 0.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.HashMap;
import java.util.Set;

public class PSDLEPlatformConverter {
    private HashMap<String, Long> map;

    public PSDLEPlatformConverter() {
        VGCTApplication vgctApplication = VGCTApplication.getInstance();
        String[] platformsRaw = vgctApplication.getResources().getStringArray(R.array.psdle_platform_mappings);
        map = new HashMap<>(platformsRaw.length);

        for (String mapEntry : platformsRaw) {
            // Entries are split on a comma followed by a space. An entry without that separator
            // leaves one element, and keyValue[1] throws. When a key appears twice, the later id
            // wins.
            String[] keyValue = mapEntry.split(", ");
            map.put(keyValue[0], Utils.toLong(keyValue[1]));
        }
    }

    public Set<String> getKeys() {
        return map.keySet();
    }

    public long getSupportedPlatformId(String key) {
        Long platformId = map.get(key);
        // 0 stands in for any key that has no mapping.
        return platformId != null ? platformId : 0;
    }
}
