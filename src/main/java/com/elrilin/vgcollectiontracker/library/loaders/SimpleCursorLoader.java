package com.elrilin.vgcollectiontracker.library.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A CursorLoader without a ContentProvider: subclasses return the cursor from getCursor, which
 * runs in the background. The previous cursor is closed once a new one is delivered.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {
	/**
	 * The cursor last delivered; this loader closes it when replaced or reset.
	 */
	private Cursor mCursor;

	public SimpleCursorLoader(Context context) {
		super(context);
	}

	public abstract Cursor getCursor();

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = getCursor();
		if (cursor != null) {
			// Fills the cursor window here rather than on the main thread.
			cursor.getCount();
		}
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		// Nothing receives results after reset, so the cursor is closed at once.
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor oldCursor = mCursor;
		mCursor = cursor;

		if (isStarted()) {
			super.deliverResult(cursor);
		}

		// Closed after the new one is delivered; skipped when onStartLoading hands over the same
		// cursor again.
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		// A cancelled load's cursor is never delivered, so no one else will close it.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}
}
