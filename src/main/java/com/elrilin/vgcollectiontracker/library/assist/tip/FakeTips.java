/*
 * A Tips source that never offers anything: getRandomTip always returns null.
 */
package com.elrilin.vgcollectiontracker.library.assist.tip;

public class FakeTips implements Tips {

    protected FakeTips() {
    }

    @Override
    public Tip getRandomTip() {
        return null;
    }
}
