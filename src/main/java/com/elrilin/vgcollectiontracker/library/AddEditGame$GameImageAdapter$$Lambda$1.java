/*
 * Tests int positions against one GameImage. Each test passes the adapter, that image and the
 * position to GameImageAdapter._lambda$getItemPosition$0 and returns its answer.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;

import java8.util.function.IntPredicate;

final class AddEditGame$GameImageAdapter$$Lambda$1 implements IntPredicate {
    private final AddEditGame.GameImageAdapter arg$1;
    private final GameImage arg$2;

    private AddEditGame$GameImageAdapter$$Lambda$1(AddEditGame.GameImageAdapter gameImageAdapter, GameImage gameImage) {
        this.arg$1 = gameImageAdapter;
        this.arg$2 = gameImage;
    }

    public static IntPredicate lambdaFactory$(AddEditGame.GameImageAdapter gameImageAdapter, GameImage gameImage) {
        return new AddEditGame$GameImageAdapter$$Lambda$1(gameImageAdapter, gameImage);
    }

    /**
     * Nothing is cached between tests, so the same predicate can be applied to each position in
     * turn. Every position gets its own call to the adapter method.
     */
    public boolean test(int i) {
        return AddEditGame.GameImageAdapter._lambda$getItemPosition$0(this.arg$1, this.arg$2, i);
    }
}
