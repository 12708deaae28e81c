/*
 * Wraps a Runnable as a SaveGameListener. Each onGameSaved call passes that Runnable and the saved
 * flag to AddEditGame._lambda$null$21; the listener itself neither runs the Runnable nor reads the
 * flag.
 */
package com.elrilin.vgcollectiontracker.library;

final class AddEditGame$$Lambda$40 implements AddEditGame.SaveGameListener {
    private final Runnable arg$1;

    private AddEditGame$$Lambda$40(Runnable runnable) {
        this.arg$1 = runnable;
    }

    public static AddEditGame.SaveGameListener lambdaFactory$(Runnable runnable) {
        return new AddEditGame$$Lambda$40(runnable);
    }

    public void onGameSaved(boolean saved) {
        AddEditGame._lambda$null$21(this.arg$1, saved);
    }
}
