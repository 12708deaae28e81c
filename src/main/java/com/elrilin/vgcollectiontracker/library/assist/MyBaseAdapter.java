/*
 * Minimal adapter contract: item count, item ids and change notification.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public interface MyBaseAdapter {

    public void notifyDataSetChanged();

    public int getCount();

    public long getItemId(int position);

}
