/*
 * Shows a list of progress entries, each row showing either a spinner while its item is loading or
 * a success or failure icon once it completes, next to the item's message. The dialog builds its
 * adapter from the constructor's list, and onCreate binds that adapter to the ListView.
 * refreshList passes a new list through to the adapter, which swaps its data and notifies the
 * view.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.HistoryDialogAdapter;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Collections;
import java.util.List;

public class BarcodeScannerHistoryDialog extends Dialog implements
		HistoryDialogAdapter {

	private ListView listView;
	private final MyAdapter adapter;

	public BarcodeScannerHistoryDialog(Context context,
			List<ProgressInfo> items) {
		super(context, R.style.BarcodeScannerHistoryDialogTheme);
		// The adapter exists from construction on, so refreshList can be called before onCreate
		// has run; the rows are bound once onCreate sets the adapter.
		adapter = new MyAdapter(getContext(), items);
	}

	@Override
	public void refreshList(List<ProgressInfo> list) {
		adapter.refreshList(list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_scanner_history_dialog);
		listView = (ListView) findViewById(android.R.id.list);
		// The ListView shows this empty view whenever the adapter's count is zero.
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setOnItemClickListener(null);
		listView.setAdapter(adapter);

	}

	private static class MyAdapter extends BaseAdapter implements
			HistoryDialogAdapter {

		private static class ViewHolder {
			View progress;
			ImageView status;
			TextView tv;
		}

		/**
		 * The whole list is replaced by refreshList; getCount, getItem and getView all read it.
		 */
		private List<ProgressInfo> items;
		private LayoutInflater inflater;
		/**
		 * Loaded once from the application's resources and shared by every row.
		 */
		private Drawable ok;
		private Drawable error;

		public MyAdapter(Context context, List<ProgressInfo> items) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
			Resources res = VGCTApplication.getInstance().getResources();
			ok = res.getDrawable(R.drawable.ic_completed_success);
			error = res.getDrawable(R.drawable.ic_completed_failed);
		}

		@Override
		public void refreshList(List<ProgressInfo> list) {
			// A null list becomes an empty one, so getCount returns 0 and the empty view appears.
			items = (list == null) ? Collections.<ProgressInfo> emptyList()
					: list;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids are not tied to items across refreshes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder viewHolder;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.barcode_row, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.progress = convertView.findViewById(R.id.loading);
				viewHolder.status = (ImageView) convertView
						.findViewById(R.id.iv_status);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_message);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ProgressInfo item = items.get(position);

			ProgressStatus status = item.getStatus();
			// Only these three statuses set the icon.
			switch (status) {
			case COMPLETED_SUCCESSFUL: {
				viewHolder.status.setImageDrawable(ok);
				break;
			}
			case COMPLETED_FAILED: {
				viewHolder.status.setImageDrawable(error);
				break;
			}

			case LOADING: {
				viewHolder.status.setImageDrawable(null);
				break;
			}
			}
			// Exactly one of spinner and icon is visible: LOADING shows the spinner and hides the
			// icon, every other status does the reverse.
			Utils.setVisibility(viewHolder.progress,
					(status == ProgressStatus.LOADING) ? true : false);
			Utils.setVisibility(viewHolder.status,
					(status == ProgressStatus.LOADING) ? false : true);

			viewHolder.tv.setText(item.getMessage());
			return convertView;
		}

	}

}
