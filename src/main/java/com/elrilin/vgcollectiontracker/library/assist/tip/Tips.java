/*
 * Source of tips; getRandomTip may return null when none is offered.
 */
package com.elrilin.vgcollectiontracker.library.assist.tip;

public interface Tips {

    Tip getRandomTip();
}
