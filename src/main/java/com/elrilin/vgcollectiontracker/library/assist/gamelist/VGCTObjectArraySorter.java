/*
 * Reorders named objects into rows of roughly equal total name length, so that wrapped tag views
 * leave fewer gaps. The constructor derives a per-row character budget from the total name length.
 * getNewList fills one row at a time from a queue, parks names longer than the budget in
 * single-item rows, appends those after the regular rows and flattens all rows into one list.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VGCTObjectArraySorter<Item extends BaseObject> {
    final static int AVERAGE_ITEMS_PER_ROW = 3;
    LinkedList<Item> queue;
    Item[] array;
    int size, total, charCountPerRow;

    public VGCTObjectArraySorter(Item[] item) {
        array = item;
        size = array.length;
        total = calculateTotal();
        // The budget is the total length divided by the expected row count, plus ten percent: nine
        // names totalling 90 characters give 3 rows of 30 characters, which becomes 33.
        charCountPerRow = (int) (total / (size / (float) AVERAGE_ITEMS_PER_ROW));
        charCountPerRow = (int) (charCountPerRow * (1 + ALLOWED_OFFSET_PERCENT));
    }

    private int calculateTotal() {
        total = 0;
        for (Item a : array) {
            total += a.getName().length();
        }
        return total;
    }

    // items longer than a whole row, appended at the end
    Rows exceptions;

    class Row {
        List<Item> list = new ArrayList<Item>();

        int getTotalSize() {
            int size = 0;
            for (Item item : list) size += item.getName().length();
            return size;
        }

        public boolean add(Item value, int allowedSize) {
            // An item is accepted only while the row's summed name length stays within the budget,
            // so an empty row accepts any item no longer than the budget.
            if (getTotalSize() + value.getName().length() > allowedSize) {
                return false;
            }
            return list.add(value);
        }
    }

    static final float ALLOWED_OFFSET_PERCENT = 0.1f;

    /**
     * Each pass takes every queued item that still fits and skips the rest. With a budget of 33
     * and lengths 20, 15 and 10, the row gets 20 and 10 while 15 waits for the next pass. The
     * first queued item always leaves the queue, so the loop in getNewList ends.
     */
    private VGCTObjectArraySorter<Item>.Row calculate() {
        VGCTObjectArraySorter<Item>.Row row = new Row();

        Iterator<Item> it = queue.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            boolean b;
            if (item.getName().length() > charCountPerRow) {
                VGCTObjectArraySorter<Item>.Row exception = new Row();
                exception.list.add(item);
                exceptions.add(exception);
                b = true;
            } else {
                b = row.add(item, charCountPerRow);
            }

            if (b) {
                it.remove();
            }
        }
        return row;
    }

    VGCTObjectArraySorter<Item>.Rows rows;

    public List<Item> getNewList() {
        // Null means no reordering: there are at most three items, or fewer than 30 characters in
        // total.
        if (size <= AVERAGE_ITEMS_PER_ROW || total < (AVERAGE_ITEMS_PER_ROW * 10)) return null;

        queue = new LinkedList<Item>(Arrays.asList(array));

        exceptions = new Rows();
        rows = new Rows();

        while (queue.size() > 0) {
            VGCTObjectArraySorter<Item>.Row row = calculate();
            if (row.list.size() > 0) {
                rows.add(row);
            }
        }

        rows.addAll(exceptions);

        return rows.toItemList();
    }

    class Rows implements Iterable<Row> {
        final List<Row> tuples = new LinkedList<Row>();

        @Override
        public Iterator<Row> iterator() {
            return tuples.iterator();
        }

        public boolean add(Row row) {
            return tuples.add(row);
        }

        public boolean addAll(Rows expections) {
            if (expections.tuples.size() == 0) return false;

            return tuples.addAll(expections.tuples);
        }

        private int getStringCount() {
            int size = 0;
            for (Row row : this) size += row.list.size();
            return size;
        }

        public List<Item> toItemList() {
            List<Item> items = new ArrayList<Item>(getStringCount());
            for (Row r : this) {
                items.addAll(r.list);
            }
            return items;
        }
    }
}
