/*
 * Styles a CardView: a card flagged as empty gets the card_background_color resource as its
 * background and zero elevation. A non-empty card is left untouched.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.content.Context;
import android.support.v7.widget.CardView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;

public class CardUtils {
    public static void handleStyling(CardView card, boolean isEmptyCard) {
        if (isEmptyCard) {
            final Context ctx = VGCTApplication.getInstance();
            final int nullCardColor = ctx.getResources().getColor(R.color.card_background_color);
            card.setCardBackgroundColor(nullCardColor);
            card.setCardElevation(0f);
        }
    }
}
