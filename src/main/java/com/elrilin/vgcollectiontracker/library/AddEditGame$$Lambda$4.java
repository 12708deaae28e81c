/*
 * Packs an AddEditGame and an int into a Runnable. Running it hands both to
 * AddEditGame._lambda$scrollToSavedPos$1, so the int is fixed when lambdaFactory$ is called, not
 * when the Runnable runs.
 */
package com.elrilin.vgcollectiontracker.library;

final class AddEditGame$$Lambda$4 implements Runnable {
    private final AddEditGame arg$1;
    private final int arg$2;

    private AddEditGame$$Lambda$4(AddEditGame addEditGame, int i) {
        this.arg$1 = addEditGame;
        this.arg$2 = i;
    }

    public static Runnable lambdaFactory$(AddEditGame addEditGame, int i) {
        return new AddEditGame$$Lambda$4(addEditGame, i);
    }

    public void run() {
        AddEditGame._lambda$scrollToSavedPos$1(this.arg$1, this.arg$2);
    }
}
