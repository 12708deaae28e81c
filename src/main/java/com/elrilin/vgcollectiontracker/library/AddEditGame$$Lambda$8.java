/*
 * Supplies one shared, stateless Function that casts its argument to Component and maps it through
 * AddEditGame._lambda$getComponents$5. lambdaFactory$ always returns the same instance instead of
 * allocating a new one.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;

import java8.util.function.Function;

final class AddEditGame$$Lambda$8 implements Function {
    private static final AddEditGame$$Lambda$8 instance = new AddEditGame$$Lambda$8();

    private AddEditGame$$Lambda$8() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    public Object apply(Object obj) {
        return AddEditGame._lambda$getComponents$5((Component) obj);
    }
}
