/*
 * Moves a game's barcode between a text field and the Game model, and fills it from a GiantBomb
 * release. A button starts a barcode scanner activity. The scanner class is read from the
 * application's activity registry at click time. The launch happens inside a callback handed to
 * the component listener's leaveActivity, so the listener controls when the activity is left.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

public class BarcodeComponent extends EditTextComponent<Game> {

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        view.findViewById(R.id.captureBarcodeBtn).setOnClickListener(v -> {
            // The scanner is started from within the callback passed to leaveActivity, not
            // directly in the click handler.
            getComponentListener().leaveActivity(() -> {
                Class<?> simpleBarcodeScannerClass = VGCTApplication.getActivities().getSimpleBarcodeScannerClass();
                getActivity().startActivity(new Intent(getActivity(), simpleBarcodeScannerClass));
            });
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_edit_text_barcode;
    }

    @Override
    public void bindViewToGame(@NonNull Game object) {
        object.setBarcode(getValue());
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        getEditText().setText(object.getBarcode());
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombObject, @NonNull GiantBombGame giantBombGame) {
        String barcode = giantBombObject.getBarcode();
        // A null barcode keeps whatever the user already typed, but an empty string would still
        // replace it.
        if (barcode != null)
            getEditText().setText(barcode);
    }
}
