/*
 * Turns a click on a View into a call to AddEditGame._lambda$initImaqeSection$2. The call carries
 * the activity, the GameImageTag chosen when the listener was built, and the clicked view.
 */
package com.elrilin.vgcollectiontracker.library;

import android.view.View;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;

final class AddEditGame$$Lambda$5 implements View.OnClickListener {
    private final AddEditGame arg$1;
    private final GameImageTag arg$2;

    private AddEditGame$$Lambda$5(AddEditGame addEditGame, GameImageTag gameImageTag) {
        this.arg$1 = addEditGame;
        this.arg$2 = gameImageTag;
    }

    public static View.OnClickListener lambdaFactory$(AddEditGame addEditGame, GameImageTag gameImageTag) {
        return new AddEditGame$$Lambda$5(addEditGame, gameImageTag);
    }

    /**
     * Each listener serves one fixed tag. The clicked view is passed through unchanged, so one
     * listener can be shared by several views with the same tag.
     */
    public void onClick(View view) {
        AddEditGame._lambda$initImaqeSection$2(this.arg$1, this.arg$2, view);
    }
}
