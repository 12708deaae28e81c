/*
 * Binds a game's product id string to a single edit text with its own layout, copying it into the
 * game on save and back into the field on load.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

public class ProductIDComponent extends EditTextComponent<Game> {

    @Override
    public int getLayoutResId() {
        return R.layout.component_edit_text_product_id;
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        // The id is kept as text, so letters and leading zeros survive.
        game.setProductID(getValue());
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        getEditText().setText(game.getProductID());
    }
}
