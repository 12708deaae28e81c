/*
 * A RecyclerView holder that forwards clicks and long clicks on its whole item view to the
 * adapter's listener interfaces, passing itself, its position and its item id.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyViewHolder extends RecyclerView.ViewHolder {

	public MyViewHolder(View itemView) {
		super(itemView);
	}
	
	public void setOnViewHolderClickListener(final BaseCursorAdapter.OnViewHolderClickListener l){
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position and id are read when the click happens, not when the listener is set,
				// so they follow rebinding and moves.
				l.onViewHolderClick(MyViewHolder.this, getLayoutPosition(), getItemId());
			}
		});
	}
	
	public void setOnViewHolderLongClickListener(final BaseCursorAdapter.OnViewHolderLongClickListener l){
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return l.onViewHolderLongClick(MyViewHolder.this, getLayoutPosition(), getItemId());
			}
		});
	}
}
