/*
 * Builds the Tips source; createTips ignores its arguments and always returns a FakeTips.
 */
package com.elrilin.vgcollectiontracker.library.assist.tip;

import android.content.Context;

public class TipFactory {
    public static final boolean ENABLED = false;

    private TipFactory() {
    }

    public static Tips createTips(Context context, int chance) {
        return new FakeTips();
    }
}
