/*
 * Feeds a Cursor to list views through BaseAdapter: the row count comes from the cursor and each
 * row's id from its first column. getView inflates the layout only when no recycled view is given,
 * stores a subclass-built holder in the view's tag, then moves the cursor to the row and lets the
 * subclass bind it. setData swaps the cursor and notifies observers without closing the previous
 * one, so the caller stays responsible for closing cursors.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 
 * Basic implementation of a CursorAdapter wrapped in a {@link BaseAdapter}
 *
 */
public abstract class BaseCursorAdapter extends BaseAdapter {
	public static class BaseViewHolder {

		/**
		 * The root view is ignored here; subclasses keep their own view references.
		 */
		public BaseViewHolder(View root) {
		}
	}

	public interface OnViewHolderClickListener<T extends RecyclerView.ViewHolder> {
		void onViewHolderClick(T holder, int position, long id);
	}

	public interface OnViewHolderLongClickListener<T extends RecyclerView.ViewHolder> {
		boolean onViewHolderLongClick(T holder, int position, long id);
	}

	private final LayoutInflater mInflater;
	private final int mLayoutResId;
	private Cursor mCursor;

	public BaseCursorAdapter(Context context, int layoutId) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutResId = layoutId;
	}

	protected Cursor getCursor() {
		return mCursor;
	}

	public void setData(Cursor data) {
		mCursor = data;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Column 0 is read as the id, so a subclass's projection must put a numeric id first.
		if (mCursor != null) {
			mCursor.moveToPosition(position);
			return mCursor.getLong(0);
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		if (mCursor != null) {
			return mCursor.getCount();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false so the parent only supplies layout params; the list adds the
			// view itself.
			convertView = mInflater.inflate(mLayoutResId, parent, false);
			holder = createViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			// Recycled views must carry the holder set when they were inflated.
			holder = (BaseViewHolder) convertView.getTag();
		}
		final Cursor cursor = getCursor();
		// A closed cursor skips binding, so the recycled row keeps whatever it showed before.
		if (cursor != null && ! cursor.isClosed()) {
			cursor.moveToPosition(position);
			setUpView(holder, cursor);
		}
		return convertView;
	}

	protected abstract BaseViewHolder createViewHolder(View convertView,
			int position);

	protected abstract void setUpView(BaseViewHolder holder, Cursor cursor);
}
