/*
 * Counts taps inside a time window, showing toastText on the first tap of each window, so a caller
 * can ask for a second tap to confirm.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class DoubleClicker  {

    public interface MessageShower {
        void showMessage(String message);
    }

    private final String toastText;
    public int clicks;
    private MessageShower mToast;

    public DoubleClicker setToast(MessageShower toast) {
        this.mToast = toast;
        return this;
    }

    private final int timeoutMs;

    private long timeFirstClick;

    public DoubleClicker(String toastText) {
        this(toastText, 2000);
    }

    public DoubleClicker(String toastText, int timeoutMs) {
        this.toastText = toastText;
        this.timeoutMs = timeoutMs;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public DoubleClicker click() {
        Utils.MyLog.d(getClass(), "click: " + clicks);
        // The window runs from the first tap, not the last: with 2000 ms, taps at 0 and 1500 make
        // clicks 2, but a second tap at 2500 resets the count to 1 and shows the message again.
        if (timeFirstClick > 0 && getCurrentTime() - timeFirstClick > timeoutMs) {
            clicks = 0;
        }
        if (clicks == 0) {
            if (toastText != null) {
                if (mToast != null) {
                    mToast.showMessage(toastText);
                }
                else {
                    MyToast.show(toastText);
                }
            }
            timeFirstClick = getCurrentTime();
        }
        clicks++;
        return this;
    }

    public boolean wasDoubleClick() {
        // Only exactly two counts; a third tap inside the window makes clicks 3 and this false.
        return clicks == 2;
    }


}
