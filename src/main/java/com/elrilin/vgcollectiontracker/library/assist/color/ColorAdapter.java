/*
 * Shows each row of a color cursor as a grid cell holding the color's name and a swatch. getItem
 * and setUpView both turn rows into ColorObject through the same connector. setUpView casts its
 * holder, so it only works with holders made by createViewHolder.
 */
package com.elrilin.vgcollectiontracker.library.assist.color;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.color.database.ColorDBConnector;

public class ColorAdapter extends BaseCursorAdapter {
	private ColorDBConnector dbConnector;
	private boolean mUseAlpha;

	public ColorAdapter(Context context, ColorDBConnector dbConnector) {
		super(context, R.layout.color_grid_row);
		this.dbConnector = dbConnector;

		mUseAlpha = false;
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor, so it stays on this row after the call.
		getCursor().moveToPosition(position);
		return dbConnector.readFromCursor(getCursor());
	}

	@Override
	protected BaseViewHolder createViewHolder(View v, int cursorPosition) {
		return new ViewHolder(v);
	}

	class ViewHolder extends BaseViewHolder {
		View colorView;
		TextView colorNameTv;

		public ViewHolder(View v) {
			super(v);
			// Looked up once per row view, so binding does not repeat findViewById.
			colorView = v.findViewById(R.id.colorIntView);
			colorNameTv = (TextView) v.findViewById(R.id.colorNameTv);
		}
	}

	@TargetApi(16)
	@Override
	protected void setUpView(BaseViewHolder holder, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) holder;
		ColorObject color = dbConnector.readFromCursor(cursor);
		viewHolder.colorNameTv.setText(color.getName());
		boolean useAlpha = mUseAlpha;
		// Always drawn fully opaque
		viewHolder.colorView.setBackgroundColor(color.getColorInt(255));
	}
}
