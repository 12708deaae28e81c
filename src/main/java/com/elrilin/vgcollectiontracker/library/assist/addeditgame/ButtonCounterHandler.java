/*
 * Drives a numeric value held by a CounterListener from a plus and a minus button. Each button is
 * backed by its own TimedAddSubTask, which reads the current value, steps it with wrap-around
 * between 0 and a maximum, and writes it back. In AUTO_COUNT mode a touch-down starts a task that
 * reposts itself every 175 ms until the finger lifts or the gesture is cancelled. In SIMPLE mode
 * each click runs one step. The step size is parsed from the plus button's label at construction
 * and then written back into both labels.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class ButtonCounterHandler implements View.OnTouchListener, View.OnClickListener {
    private Button addBtn;
    private Button subBtn;
    private CounterListener counterListener;
    private TimedAddSubTask addTask;
    private TimedAddSubTask subTask;

    private static final int DEF_MAX = 9999;
    private static final int DEF_INCREMENT = 1;

    public enum Mode {
        AUTO_COUNT,
        SIMPLE
    }

    public ButtonCounterHandler(final Button addBtn, final Button subBtn, final CounterListener listener) {
        this(addBtn, subBtn, listener, DEF_MAX);
    }

    public ButtonCounterHandler(final Button addBtn, final Button subBtn, final CounterListener listener, final int maxValue) {
        this(addBtn, subBtn, listener, maxValue, Mode.AUTO_COUNT);
    }

    public ButtonCounterHandler(final Button addBtn, final Button subBtn, final CounterListener listener, final Mode mode) {
        this(addBtn, subBtn, listener, DEF_MAX, mode);
    }

    /**
     * AUTO_COUNT needs the raw touch events to start and stop repeating, while SIMPLE only needs
     * clicks.
     */
    private void setListener(final View v, final Mode mode) {
        switch (mode) {
            case AUTO_COUNT:
                v.setOnTouchListener(this);
                break;
            case SIMPLE:
                v.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    public ButtonCounterHandler(final Button addBtn, final Button subBtn, final CounterListener listener, final int maxValue, final Mode mode) {
        this.counterListener = listener;
        this.addBtn = addBtn;
        this.subBtn = subBtn;

        if (addBtn != null) {
            setListener(addBtn, mode);

            addTask = new TimedAddSubTask(listener, true, 0, maxValue, mode);

            // The minus button is wired only when a plus button exists; without addBtn neither
            // task is created, and getAddSubValue falls back to 1.
            if (subBtn != null) {
                setListener(subBtn, mode);

                subTask = new TimedAddSubTask(listener, false, 0, maxValue, mode);
            }

            final String addBtnText = addBtn.getText().toString();
            // The first character is skipped as the sign, so a label of "+10" sets a step of 10,
            // and an empty label uses the default of 1.
            setAddSubValue(!Utils.isEmpty(addBtnText) ? Utils.toInt(addBtnText.substring(1)) : DEF_INCREMENT);
        }
    }

    private void manageHandler(final TimedAddSubTask task, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            task.start();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //Do nothing
        } else {
            // Any action other than down or move, such as up or cancel, ends the repetition.
            task.stop();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(final View v, final MotionEvent event) {
        counterListener.getView().requestFocus();

        if (v == addBtn) {
            manageHandler(addTask, event);
        } else {
            // Every view other than addBtn is treated as the minus button.
            manageHandler(subTask, event);
        }

        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(final View v) {
        counterListener.getView().requestFocus();

        if (v == addBtn) {
            addTask.run();
        } else {
            subTask.run();
        }
    }

    private static class TimedAddSubTask implements Runnable {
        protected CounterListener counterListener;
        protected boolean shouldAdd;
        protected int min;
        protected int max;
        protected int delayInMillis = 175;
        protected int addsubvalue = 1;
        protected Handler handler;

        public TimedAddSubTask(final CounterListener counterListener, final boolean shouldAdd, final int min, final int max, final Mode mode) {
            this.counterListener = counterListener;
            this.shouldAdd = shouldAdd;
            this.min = min;
            this.max = max;

            if (mode == Mode.AUTO_COUNT) {
                // The handler exists only in AUTO_COUNT mode; in SIMPLE mode start and stop do
                // nothing and run does not repost itself. The no-argument Handler binds to the
                // Looper of the constructing thread.
                handler = new Handler();
            }
        }

        @Override
        public void run() {
            int currentCount = counterListener.getCounter();

            if (shouldAdd) {
                // The counter wraps around instead of clamping: with min 0, max 100 and a step of
                // 10, 95 becomes 105 and then 0; on the minus side, 5 becomes -5 and then 100.
                if (currentCount <= max) {
                    currentCount += addsubvalue;
                }

                if (currentCount > max) {
                    currentCount = min;
                }
            } else {
                if (currentCount >= min) {
                    currentCount -= addsubvalue;
                }

                if (currentCount < min) {
                    currentCount = max;
                }
            }

            counterListener.onCounterChanged(currentCount);

            if (handler != null) {
                // Reposting from run is what makes a held button repeat; start posts the first
                // step without delay.
                handler.postDelayed(this, delayInMillis);
            }
        }

        public void start() {
            if (handler != null) {
                handler.post(this);
            }
        }

        public void stop() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }

        public void setAddSubValue(final int value) {
            addsubvalue = value;
        }

        public int getAddSubValue() {
            return addsubvalue;
        }
    }

    public void setAddSubValue(final int value) {
        if (addTask != null) {
            addTask.setAddSubValue(value);
            // The labels keep the sign-prefixed form that the constructor parses.
            addBtn.setText("+" + value);

            if (subTask != null) {
                subTask.setAddSubValue(value);
                subBtn.setText("-" + value);
            }
        }
    }

    public int getAddSubValue() {
        if (addTask != null) {
            return addTask.getAddSubValue();
        } else {
            return 1;
        }
    }
}
