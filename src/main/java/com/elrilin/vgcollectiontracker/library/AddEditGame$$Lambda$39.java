/*
 * Adapts an AddEditGame into a SaveGameListener. Each onGameSaved call passes the wrapped activity
 * and the saved flag straight to AddEditGame._lambda$null$25.
 */
package com.elrilin.vgcollectiontracker.library;

final class AddEditGame$$Lambda$39 implements AddEditGame.SaveGameListener {
    private final AddEditGame arg$1;

    private AddEditGame$$Lambda$39(AddEditGame addEditGame) {
        this.arg$1 = addEditGame;
    }

    public static AddEditGame.SaveGameListener lambdaFactory$(AddEditGame addEditGame) {
        return new AddEditGame$$Lambda$39(addEditGame);
    }

    public void onGameSaved(boolean saved) {
        AddEditGame._lambda$null$25(this.arg$1, saved);
    }
}
