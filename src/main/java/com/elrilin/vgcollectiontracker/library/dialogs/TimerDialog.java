/*
 * Runs a start/stop/reset stopwatch on a Chronometer and, on Apply, hands the elapsed time to a
 * TimerDialogListener as whole minutes. A pause is recorded in stopTime (the clock reading at
 * stop) and stopTimeBase (the chronometer base at stop). Resuming moves the base forward by the
 * paused span, so the display leaves the pause out. These fields, started and the running base are
 * saved to and restored from the instance-state bundle. setListener must be called before Apply is
 * pressed.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import com.elrilin.vgcollectiontracker.library.R;

@SuppressLint("InflateParams")
public class TimerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	
	private static final String KEY_STATE = "state";
	private static final String KEY_STOPTIME_STATE = "stop_time";
	private static final String KEY_STOPTIME_BASE_STATE = "stop_time_base";
	private static final String KEY_STARTED_STATE = "started";
	private static final String KEY_TIMER_STATE = "timer_state";
	
	/**
	 * Both values are 0 except while paused, because start and reset zero them; both being
	 * positive is how getElaspedTime and start recognise the paused state.
	 */
	private long stopTime = 0, stopTimeBase = 0;
	private boolean started = false;
	private Chronometer timer;
	private TimerDialogListener listener;
	
	public interface TimerDialogListener {
		public void onTimerStopped(int playTime);
	}

	public TimerDialog(Context context) {
		super(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.timerdialog, null);
		this.timer = (Chronometer) view.findViewById(R.id.chronometer);
		
		this.setTime();
		
		Button btnstart = (Button) view.findViewById(R.id.buttonstart);
		Button btnstop = (Button) view.findViewById(R.id.buttonstop);
		Button btnreset = (Button) view.findViewById(R.id.buttonreset);

		btnstart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!started) {
					start(true);
				}
			}
		});
		btnstop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (started) {
					stop();
				}
			}
		});
		btnreset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reset();
			}
		});
		
		this.setTitle("Time Played Timer");
		this.setView(view);
		this.setIcon(R.drawable.ic_stat_image_timer);
		// Back and outside touches do not dismiss the dialog, so it closes only through Apply or
		// Cancel.
		this.setCancelable(false);
		this.setButton(AlertDialog.BUTTON_POSITIVE, this.getContext().getString(R.string.apply), this);
		this.setButton(AlertDialog.BUTTON_NEGATIVE, this.getContext().getString(R.string.cancel), (OnClickListener)null);
	}
	
	public void setListener(TimerDialogListener listener) {
		this.listener = listener;
	}
	
	private long getElaspedTime() {
		if (this.stopTimeBase > 0 && this.stopTime > 0) {
			// While paused, the frozen span is stopTime minus stopTimeBase; otherwise the time is
			// measured live from the chronometer base.
			return this.stopTime - this.stopTimeBase;
		} else {
			return SystemClock.elapsedRealtime() - this.timer.getBase();
		}
	}
	
	private void setTime() {
		// Example: a timer started with base 1000 ms and stopped at 6000 shows 5 s; resumed at
		// 10000, the base becomes 1000 + 10000 - 6000 = 5000, so the display continues from 5 s.
		// With both fields at 0, the base is the current time and the display shows zero.
		this.timer.setBase(this.stopTimeBase + SystemClock.elapsedRealtime() - this.stopTime);
	}

	private void start(boolean doreset) {
		if (stopTime > 0 && this.stopTimeBase > 0) {
			this.setTime();

			this.stopTime = 0;
			this.stopTimeBase = 0;
			
			this.timer.start();
		} else {
			// When not paused, the Start button passes true and so restarts from zero, while the
			// restore path passes false to keep the base it has just set.
			if (doreset) reset();
			this.timer.start();
		}
		
		this.started = true;
	}

	private void stop() {
		this.stopTime = SystemClock.elapsedRealtime();
		this.stopTimeBase = this.timer.getBase();
		this.timer.stop();
		
		this.started = false;
	}

	private void reset() {
		this.stopTime = 0;
		this.stopTimeBase = 0;
		// Sets the display back to zero without stopping the chronometer, so a running timer keeps
		// counting from zero and started is left unchanged.
		this.setTime();
	}
	
	@Override
	@NonNull
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBundle(KEY_STATE, super.onSaveInstanceState());
        bundle.putLong(KEY_STOPTIME_STATE, this.stopTime);
        bundle.putBoolean(KEY_STARTED_STATE, this.started);
        bundle.putLong(KEY_STOPTIME_BASE_STATE, this.stopTimeBase);
        if (this.started) {
        	// The base is saved only while running, because a paused display is rebuilt from the
        	// two stop fields.
        	bundle.putLong(KEY_TIMER_STATE, this.timer.getBase());
        }
        return bundle;
    }
        
	@Override
    public void onRestoreInstanceState(@NonNull Bundle bundle)
    {
        this.stopTime = bundle.getLong(KEY_STOPTIME_STATE);
        this.stopTimeBase = bundle.getLong(KEY_STOPTIME_BASE_STATE);
        this.started = bundle.getBoolean(KEY_STARTED_STATE);
        if (this.started) {
        	this.timer.setBase(bundle.getLong(KEY_TIMER_STATE));
        	this.start(false);
        } else if (this.stopTime > 0) {
        	// In the paused state this rebases the chronometer so it shows the frozen span again.
        	this.setTime();
        }
        
        super.onRestoreInstanceState(bundle.getBundle(KEY_STATE));
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		long time = this.getElaspedTime();
		// Example: 3,770,000 ms gives 1 hour, 2 minutes and 50 seconds, so 60 + 3 = 63 minutes are
		// reported, while 3,725,000 ms (5 seconds over) gives 62.
		int hours = (int) (time / (1000 * 60 * 60));
		int minutes = (int) (time - (hours * 1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) (time - (hours * 1000 * 60 * 60) - (minutes * 1000 * 60)) / 1000;
		// round up to the next minute from 45 seconds on
		minutes = hours * 60 + (seconds >= 45 ? minutes + 1 : minutes);
    	this.listener.onTimerStopped(minutes);
	}
}
