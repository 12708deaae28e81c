/*
 * Binds each game row of a cursor to the platform's single-line list item, showing the title and
 * edition merged by Game.formatTitle.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

public class GameExistsCursorAdapter extends BaseCursorAdapter {

    public GameExistsCursorAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, int position) {
        return new ViewHolder(view);
    }

    @Override
    protected void setUpView(BaseViewHolder baseHolder,
                             Cursor cursor) {
        ViewHolder holder = (ViewHolder) baseHolder;
        // Columns are looked up by name for every row, so the cursor must provide "title" and
        // "edition".
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String edition = cursor.getString(cursor.getColumnIndex("edition"));
        holder.tv.setText(Game.formatTitle(title, edition));
    }

    private class ViewHolder extends BaseViewHolder{

        TextView tv;

        public ViewHolder(View v) {
            super(v);
            // text1 is the TextView inside android.R.layout.simple_list_item_1.
            tv = (TextView) v.findViewById(android.R.id.text1);
        }

    }
}
