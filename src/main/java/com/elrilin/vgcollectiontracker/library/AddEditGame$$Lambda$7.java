/*
 * Turns a Class into a Predicate over Component objects. Each tested object is cast to Component
 * and judged, together with that Class, by AddEditGame._lambda$getComponents$4.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;

import java8.util.function.Predicate;

final class AddEditGame$$Lambda$7 implements Predicate {
    private final Class arg$1;

    private AddEditGame$$Lambda$7(Class cls) {
        this.arg$1 = cls;
    }

    public static Predicate lambdaFactory$(Class cls) {
        return new AddEditGame$$Lambda$7(cls);
    }

    /**
     * An argument that is not a Component fails here with ClassCastException before the check
     * runs.
     */
    public boolean test(Object obj) {
        return AddEditGame._lambda$getComponents$4(this.arg$1, (Component) obj);
    }
}
