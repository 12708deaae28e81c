/*
 * Ties an owned game's difficulty to an AdvancedDifficultyBar built over this component's layout.
 * initViews must run before either bind method, because both use the bar it creates.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AdvancedDifficultyBar;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;

public class DifficultyComponent extends Component<OwnedGame> {

    private AdvancedDifficultyBar advancedDifficultyBar;

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        // The root view is cast to ViewGroup, so a layout whose root is not a ViewGroup throws
        // ClassCastException here.
        advancedDifficultyBar = new AdvancedDifficultyBar((ViewGroup) view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_difficulty;
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame object) {
        object.setDifficulty(advancedDifficultyBar.getDifficulty());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame object) {
        advancedDifficultyBar.setDifficulty(object.getDifficulty());
    }
}
