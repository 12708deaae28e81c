package com.elrilin.vgcollectiontracker.library.assist.handler;

import android.os.Handler;
import android.os.Message;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Vector;

/**
 * Handler that holds messages while paused and delivers them on resume, keeping arrival order.
 */
public abstract class PauseHandler extends Handler {

    private boolean paused;
    final Vector<Message> messageQueueBuffer = new Vector<>();


    public final void resume() {
        Utils.MyLog.d(this.getClass(), "resume()");
        paused = false;
        // Buffered messages are sent back through the queue, so they reach handleMessage again
        // after paused has been cleared.
        while (messageQueueBuffer.size() > 0) {
            Message msg = messageQueueBuffer.elementAt(0);
            messageQueueBuffer.removeElementAt(0);
            Utils.MyLog.d(this.getClass(), "sendMessage()");
            sendMessage(msg);
        }
    }

    public void post2(Runnable r, String className) {
        Utils.MyLog.d(this.getClass(), "post2()");
        // The class name's hash is only the message's what value; distinct names can collide.
        Message msg = obtainMessage(className.hashCode(), r);
        sendMessage(msg);
    }

    public final void pause() {
        paused = true;
        Utils.MyLog.d(this.getClass(), "pause()");
    }

    @Override
    public final void handleMessage(Message msg) {
        Utils.MyLog.d(this.getClass(), " handleMessage()");
        if (paused) {
            if (storeMessage(msg)) {
                // The handler recycles the original after handleMessage returns, so a copy has to
                // be buffered.
                Message msgCopy = new Message();
                msgCopy.copyFrom(msg);
                messageQueueBuffer.add(msgCopy);
                Utils.MyLog.d(this.getClass(), " messageQueueBuffer.add(msgCopy)");
            }
        } else {
            processMessage(msg);
        }
    }

    /**
     * Subclasses must implement this to receive messages while they are not paused.
     */
    protected abstract void processMessage(Message msg);

    /**
     * Subclasses must implement this to decide what messages to queue and what messages to discard while they are paused.
     *
     * @return true to queue the message while paused.
     */
    protected abstract boolean storeMessage(Message message);

}
