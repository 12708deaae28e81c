/*
 * Applies a table's current sort order to an in-memory array, either by reversing it or by sorting
 * it by name. The order settings are loaded lazily on the first sort of an array with two or more
 * items and are reused after that. Both comparators read them, so they must only run from inside
 * sort.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.IOrderBy;
import com.elrilin.vgcollectiontracker.library.database.util.OrderByProxy;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Arrays;
import java.util.Comparator;

public class OrderByHelper {

    private Table table;
    private IOrderBy orderBy;

    public OrderByHelper(Table table) {
        this.table = table;
    }

    private Comparator<BaseObject> compVGCTObject = new Comparator<BaseObject>() {
        @Override
        public int compare(BaseObject lhs, BaseObject rhs) {
            return compNames.compare(lhs.getName(), rhs.getName());
        }
    };
    private Comparator<String> compNames = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            if (!orderBy.isDescending()) {
                return lhs.compareTo(rhs);
            } else {
                return rhs.compareTo(lhs);
            }
        }
    };

    public <T> void sort(T[] data) {
        if (data == null || data.length <= 1) {
            return;
        }
        if(orderBy == null) {
            orderBy = new OrderByProxy(table.getOrderBy());
        }

        int index = orderBy.calculateIndex(this.table);
        // Index 1 keeps the array's own order and only reverses it when descending. Index 2 sorts
        // strings, or BaseObject items by name, ascending or descending. Any other index or
        // element type leaves the array untouched.
        if (index == 1) {
            if (orderBy.isDescending()) {
                Utils.reverse(data);
            }
        } else if (index == 2) {
            if (data instanceof String[]) {
                Arrays.sort((String[]) data, compNames);
            } else if (data instanceof BaseObject[]) {
                Arrays.sort((BaseObject[]) data, compVGCTObject);
            }
        }
    }


}
