/*
 * Binds a RecyclerView and a GameImageAdapter into an IntConsumer. Code that produces int values
 * can then forward each one, together with both captured objects, to AddEditGame._lambda$null$18.
 */
package com.elrilin.vgcollectiontracker.library;

import android.support.v7.widget.RecyclerView;

import java8.util.function.IntConsumer;

final class AddEditGame$$Lambda$41 implements IntConsumer {
    private final RecyclerView arg$1;
    private final AddEditGame.GameImageAdapter arg$2;

    private AddEditGame$$Lambda$41(RecyclerView recyclerView, AddEditGame.GameImageAdapter gameImageAdapter) {
        this.arg$1 = recyclerView;
        this.arg$2 = gameImageAdapter;
    }

    public static IntConsumer lambdaFactory$(RecyclerView recyclerView, AddEditGame.GameImageAdapter gameImageAdapter) {
        return new AddEditGame$$Lambda$41(recyclerView, gameImageAdapter);
    }

    /**
     * Each accepted int causes exactly one forwarded call. No state is kept between calls, so
     * repeated values are forwarded again.
     */
    public void accept(int i) {
        AddEditGame._lambda$null$18(this.arg$1, this.arg$2, i);
    }
}
