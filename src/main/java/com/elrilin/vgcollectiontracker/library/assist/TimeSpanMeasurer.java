/*
 * Measures wall-clock milliseconds between start and stop. measure times a Runnable and prints the
 * result to standard output only in developer mode.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;

public class TimeSpanMeasurer {
    private long startTime;
    private long endTime;

    public void start() {
        startTime = getCurrentTimeMs();
    }

    public void stop() {
        endTime = getCurrentTimeMs();
    }

    /**
     * Meaningful only after start and then stop; a start at 1000 and a stop at 1250 give 250,
     * shown as "250 ms".
     */
    public long getResult() {
        return endTime - startTime;
    }

    public String getResultToString() {
        return getResult() + " ms";
    }

    /**
     * If the action throws, stopPrint never runs and nothing is printed.
     */
    public static void measure(Runnable action) {
        TimeSpanMeasurer watch = new TimeSpanMeasurer();
        watch.start();
        action.run();
        watch.stopPrint();
    }

    private long getCurrentTimeMs() {
        return System.currentTimeMillis();
    }

    public void stopPrint() {
        this.stop();
        if (VGCTApplication.isDeveloperMode()) {
            System.out.println("time: " + getResultToString());
        }
    }
}
