/*
 * Limits actions to a minimum interval. saveTime stamps the last action, calculateSleep reports
 * how many milliseconds remain before the next action is allowed, and reset clears the stamp so
 * the next check is ready at once.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import java.util.concurrent.TimeUnit;

public class TimeOut {
    private long minTimeOut;
    /**
     * Zero means no action has been stamped; otherwise this holds epoch milliseconds.
     */
    private long lastTime;

    public void reset() {
        this.lastTime = 0;
    }

    public void setMinTimeOut(long minTimeOut) {
        this.minTimeOut = minTimeOut;
    }

    public long getMinTimeOut() {
        return minTimeOut;
    }

    public TimeOut() {
        this.reset();
    }

    public TimeOut(long timeOut, TimeUnit timeUnit) {
        this(timeUnit.toMillis(timeOut));
    }

    public TimeOut(long minTimeOut) {
        this();
        this.minTimeOut = minTimeOut;
    }

    public long getLastTime() {
        return lastTime;
    }

    public synchronized void saveTime() {
        this.lastTime = System.currentTimeMillis();
    }

    public boolean shouldSleep() {
        return calculateSleep() > 0;
    }

    public boolean isReady() {
        return calculateSleep() <= 0;
    }

    /**
     * With minTimeOut 1000 and a stamp 300 ms ago, this returns 700. It returns 0 when nothing is
     * stamped, the interval has passed, or the clock reads the same as or earlier than the stamp.
     */
    public synchronized long calculateSleep() {
        if (this.lastTime == 0) {
            return 0;
        } else {
            long span = System.currentTimeMillis() - this.lastTime;
            if (span <= 0 || span >= minTimeOut) {
                return 0;
            } else {
                return minTimeOut - span;
            }
        }
    }
}
