/*
 * Builds a Predicate over ComponentType values, bound to one AddEditGame. Each test casts its
 * argument and returns the verdict of AddEditGame._lambda$getComponentTypes$6, which receives the
 * activity as well.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentType;

import java8.util.function.Predicate;

final class AddEditGame$$Lambda$9 implements Predicate {
    private final AddEditGame arg$1;

    private AddEditGame$$Lambda$9(AddEditGame addEditGame) {
        this.arg$1 = addEditGame;
    }

    public static Predicate lambdaFactory$(AddEditGame addEditGame) {
        return new AddEditGame$$Lambda$9(addEditGame);
    }

    /**
     * The cast fails with ClassCastException if a stream feeds in anything other than a
     * ComponentType.
     */
    public boolean test(Object obj) {
        return AddEditGame._lambda$getComponentTypes$6(this.arg$1, (ComponentType) obj);
    }
}
