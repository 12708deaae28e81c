package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View ids made at run time that never clash with the aapt-generated ones (View.generateViewId
 * from API 17, the same scheme before it).
 */
public final class ViewIdGenerator {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private ViewIdGenerator() {
    }

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        // The loop retries whenever another thread takes the same value between the get and
        // compareAndSet.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt ids have a non-zero high byte, so generated ids stay at or below 0x00FFFFFF.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                // Wraps around to 1, so 0 is never returned.
                newValue = 1;
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
