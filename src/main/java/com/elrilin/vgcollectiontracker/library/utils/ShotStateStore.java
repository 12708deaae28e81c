package com.elrilin.vgcollectiontracker.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which tutorials (shots) were seen, one flag per shot id.
 */
public class ShotStateStore {

    private static final String PREFS_SHOWCASE_INTERNAL = "showcase_internal";
    /**
     * With no id set, hasShot is false and storeShot does nothing; setting -1 is the same as never
     * setting one.
     */
    private static final int INVALID_SHOT_ID = -1;

    private final SharedPreferences prefs;
    private long shotId = INVALID_SHOT_ID;

    public ShotStateStore(Context context) {
        // A file of its own, apart from the default preferences.
        prefs = context.getSharedPreferences(PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE);
    }

    public void setSingleShot(long shotId) {
        this.shotId = shotId;
    }

    /**
     * True when a shot id is set and that shot was stored as seen.
     */
    public boolean hasShot() {
        return shotId != INVALID_SHOT_ID && prefs.getBoolean(key(), false);
    }

    public void storeShot() {
        if (shotId != INVALID_SHOT_ID) {
            prefs.edit().putBoolean(key(), true).apply();
        }
    }

    private String key() {
        // E.g. shot 3 is stored under "hasShot3".
        return "hasShot" + shotId;
    }
}
