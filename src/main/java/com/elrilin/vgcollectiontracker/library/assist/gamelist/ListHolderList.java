/*
 * Keeps an ordered list of ListHolder entries and exposes indexed access, insertion and iteration
 * over the backing ArrayList. It adds one query about how wish-list tabs are decorated.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import java.util.ArrayList;
import java.util.Iterator;

import java8.util.stream.StreamSupport;

public class ListHolderList implements Iterable<ListHolder>{

  protected ArrayList<ListHolder> listHolders = new ArrayList<ListHolder>();

  public ListHolder get(int position) {
    return listHolders.get(position);
  }

  public int size() {
    return listHolders.size();
  }

  /**
   * True only when the holders that carry a query selection cover exactly two distinct game
   * tables; for example, three such holders on tables A, A and B count as two.
   */
  public boolean shouldAddIndicatorToWishListTabs(){
    return StreamSupport.stream(listHolders).filter(listHolder -> listHolder.getQuerySelection() != null).map(ListHolder::getGameTable).distinct().count() == 2;
  }

  public boolean add(ListHolder listHolder) {
    return listHolders.add(listHolder);
  }

  public void add(int i, ListHolder listHolder) {
    listHolders.add(i, listHolder);
  }

  @Override
  public Iterator<ListHolder> iterator() {
    return listHolders.iterator();
  }
}
