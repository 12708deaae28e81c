/*
 * Concrete PauseHandler that queues every message while paused (storeMessage always returns true)
 * and, once resumed, runs the Runnable carried in msg.obj; messages without a Runnable are
 * ignored.
 */
package com.elrilin.vgcollectiontracker.library.assist.handler;

import android.os.Message;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class PauseHandlerImpl extends PauseHandler {

    @Override
    protected void processMessage(Message msg) {
        Utils.MyLog.d(this.getClass(), "processMessage()");
        Object obj = msg.obj;
        if (obj instanceof Runnable) {
            Runnable callback = (Runnable) obj;
            Utils.MyLog.d(this.getClass(), "running callback()");
            callback.run();
        }
    }

    @Override
    protected boolean storeMessage(Message message) {
        return true;
    }

}
