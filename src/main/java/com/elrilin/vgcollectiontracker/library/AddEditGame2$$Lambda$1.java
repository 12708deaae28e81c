/*
 * Filters ComponentType values for one AddEditGame2. A type passes only if isCompatWith accepts
 * that activity's gameTable.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentType;

import java8.util.function.Predicate;

final class AddEditGame2$$Lambda$1 implements Predicate {
    private final AddEditGame2 arg$1;

    private AddEditGame2$$Lambda$1(AddEditGame2 addEditGame2) {
        this.arg$1 = addEditGame2;
    }

    public static Predicate lambdaFactory$(AddEditGame2 addEditGame2) {
        return new AddEditGame2$$Lambda$1(addEditGame2);
    }

    public boolean test(Object obj) {
        // gameTable is read at each test, not when the predicate is created. Changing the field on
        // the activity therefore changes later results.
        return ((ComponentType) obj).isCompatWith(this.arg$1.gameTable);
    }
}
