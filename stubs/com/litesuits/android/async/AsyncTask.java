// Stand-in for com.litesuits.android.async.AsyncTask (LiteSuits): android.os.AsyncTask's flow on a
// java.util.concurrent pool, with the callbacks posted to the main thread through a Handler.
// execute() runs at once on a shared pool; executeAllowingLoss() queues on a small pool whose
// queue, when full, drops (cancels) the oldest waiting task.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final int LOSSY_THREADS = 2;
	private static final int LOSSY_QUEUE_SIZE = 10;

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask #" + mCount.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	};

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

	private static final ThreadPoolExecutor LOSSY_EXECUTOR = new ThreadPoolExecutor(LOSSY_THREADS, LOSSY_THREADS,
			0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(LOSSY_QUEUE_SIZE), THREAD_FACTORY,
			new RejectedExecutionHandler() {
				@Override
				public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
					Runnable oldest = executor.getQueue().poll();
					if (oldest != null) {
						((Job<?>) oldest).drop();
					}
					executor.execute(r);
				}
			});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile Status mStatus = Status.PENDING;
	private volatile boolean mCancelled;
	private Thread mWorker;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	/**
	 * Marks the task cancelled, so onCancelled runs instead of onPostExecute; a running
	 * doInBackground is interrupted when mayInterruptIfRunning is set. False if it had already
	 * finished or been cancelled.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		synchronized (this) {
			if (mCancelled || mStatus == Status.FINISHED) {
				return false;
			}
			mCancelled = true;
			if (mayInterruptIfRunning && mWorker != null) {
				mWorker.interrupt();
			}
			return true;
		}
	}

	/** Call on the main thread. */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return start(EXECUTOR, params);
	}

	/** Call on the main thread. */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeAllowingLoss(Params... params) {
		return start(LOSSY_EXECUTOR, params);
	}

	private AsyncTask<Params, Progress, Result> start(Executor executor, Params[] params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("The task has already been executed: " + mStatus);
		}
		mStatus = Status.RUNNING;
		onPreExecute();
		executor.execute(new Job<>(this, params));
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		if (!mCancelled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void postFinish(final Result result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mStatus = Status.FINISHED;
				if (mCancelled) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
			}
		});
	}

	private void runInBackground(Params[] params) {
		synchronized (this) {
			mWorker = Thread.currentThread();
		}
		Result result = null;
		try {
			if (!mCancelled) {
				result = doInBackground(params);
			}
		} finally {
			synchronized (this) {
				mWorker = null;
				// Clears an interrupt from cancel() so it does not reach the pool's next job.
				Thread.interrupted();
			}
		}
		postFinish(result);
	}

	private static final class Job<Params> implements Runnable {
		private final AsyncTask<Params, ?, ?> mTask;
		private final Params[] mParams;

		Job(AsyncTask<Params, ?, ?> task, Params[] params) {
			mTask = task;
			mParams = params;
		}

		@Override
		public void run() {
			mTask.runInBackground(mParams);
		}

		/** Dropped from a full queue: never runs, ends as cancelled. */
		void drop() {
			mTask.mCancelled = true;
			mTask.postFinish(null);
		}
	}
}
