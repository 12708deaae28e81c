/*
 * Wraps a DifficultyBar found in a given layout together with a text label and a clear button. A
 * selection writes the difficulty name to the label and shows the button. The button removes the
 * selection, empties the label and hides itself.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.views.DifficultyBar;

public class AdvancedDifficultyBar {

    private DifficultyBar difficultyBar;
    private TextView difficultyTv;
    private View clearBtn;

    public AdvancedDifficultyBar(final ViewGroup view) {
        difficultyTv = (TextView) view.findViewById(R.id.difficultyTv);
        difficultyBar = (DifficultyBar) view.findViewById(R.id.difficultyBar);
        // The callback reads the clearBtn field only when it fires, so it works only once the
        // assignment below has run.
        difficultyBar.setDifficultyBarListener(new DifficultyBar.DifficultyBarListener() {

            @Override
            public void onDifficultySelected(final DifficultyBar sender, final Difficulty difficulty, final boolean onActionUpEvent) {
                difficultyTv.setText(difficulty.toString());
                clearBtn.setVisibility(View.VISIBLE);
            }
        });

        clearBtn = view.findViewById(R.id.btnClear);
        clearBtn.setOnClickListener((v) -> {
            difficultyBar.removeSelection();
            difficultyTv.setText("");
            clearBtn.setVisibility(View.GONE);
        });
    }

    public void setDifficulty(final Difficulty difficulty) {
        difficultyBar.setDifficulty(difficulty);

        // Only a null difficulty clears the label here; other values touch neither the label nor
        // the clear button directly.
        if (difficulty == null) {
            difficultyTv.setText("");
        }
    }

    public Difficulty getDifficulty() {
        return difficultyBar.getDifficulty();
    }
}
