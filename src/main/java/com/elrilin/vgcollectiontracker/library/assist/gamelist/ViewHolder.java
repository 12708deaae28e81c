/*
 * Holds the child views of one game item in a RecyclerView, looked up once in the constructor
 * according to the display mode, so the adapter can bind data without searching the layout again.
 * It also turns clicks and long clicks on the whole item view into calls on the adapter's listener
 * interfaces. Each call passes this holder, its current layout position and its item id.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.views.DifficultyBar;

public class ViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Any view that the chosen mode does not look up stays null, so binding code must null-check
	 * these fields before using them.
	 */
	public ImageView iv_gamecover;
	public TextView tv_gametitle, tv_aliases, tv_gamedetailsLong, tv_gamedetailsShort, tv_gameplatform, tv_notes, tv_progressNotes;
    public FlexboxLayout fl_gametags;
	public RatingBar rb_gamerating;
    public DifficultyBar db_gamedifficulty;

    public ViewHolder(View itemView, GameTable gameTable, int mode) {
		super(itemView);

        // Mode 0 is the detailed list layout, and modes 1 and 2 only have a cover image; for any
        // other mode value nothing is looked up and every field stays null.
        switch (mode) {
            // list mode
            case 0:
                iv_gamecover = itemView.findViewById(R.id.iv_gamecover);
                tv_aliases = itemView.findViewById(R.id.tv_aliases);
                tv_gameplatform = itemView.findViewById(R.id.tv_gameplatform);
                fl_gametags = itemView.findViewById(R.id.gameTagsLayout);
                tv_notes = itemView.findViewById(R.id.tv_notes);
                // Wish-list rows have no rating, difficulty or progress-notes views, so for
                // GAME_WISH_TABLE these three fields remain null.
                if (gameTable != GameTable.GAME_WISH_TABLE) {
                    rb_gamerating = itemView.findViewById(R.id.rb_gamerating);
                    db_gamedifficulty = itemView.findViewById(R.id.difficultyBar);
                    tv_progressNotes = itemView.findViewById(R.id.tv_progress_notes);
                }
                tv_gamedetailsLong = itemView.findViewById(R.id.tv_gamedetailsLong);
                tv_gamedetailsShort = itemView.findViewById(R.id.tv_gamedetailsShort);
                tv_gametitle = itemView.findViewById(R.id.tv_gametitle);
                break;
            // grid modes
            case 1:
            case 2:
                // Grid layouts name the cover view gamecover rather than iv_gamecover.
                iv_gamecover = itemView.findViewById(R.id.gamecover);
                break;
        }
            
	}

    /**
     * A View keeps a single click listener, so calling this again replaces the earlier one;
     * getLayoutPosition() is read at click time, so the position reflects any moves since binding.
     */
    public void setOnViewHolderClickListener(final BaseCursorAdapter.OnViewHolderClickListener onClickListener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onViewHolderClick(ViewHolder.this,
                        getLayoutPosition(), getItemId());
            }
        });
    }

    public void setOnViewHolderLongClickListener(final BaseCursorAdapter.OnViewHolderLongClickListener onLongClickListener) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's boolean is returned as is, so it decides whether the long click
                // is consumed or passed on to a normal click.
                return onLongClickListener.onViewHolderLongClick(ViewHolder.this,
                        getLayoutPosition(), getItemId());
            }
        });
    }

}
