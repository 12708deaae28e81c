/*
 * Moves a game's edition between an auto-complete field and the Game model. Suggestions are the
 * common editions read from the database when the field is set up, and they are shown with the
 * default spinner drop-down row. The GiantBomb and TheGamesDB imports read no edition field.
 * Instead they pass the fetched title and the field's current text to EditionHelper, and show the
 * edition it returns.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.AutoCompleteTextViewComponent;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.EditionHelper;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyAutoCompleteTextView;

import java.util.List;

public class EditionComponent extends AutoCompleteTextViewComponent<Game> {

    @Override
    protected void initAutoCompleteTextView(MyAutoCompleteTextView autoCompleteTextView) {
        // Queried once here, so the suggestion list is a snapshot taken when the field is set up.
        List<String> commonEditions = DatabaseConnector.getInstance().getCommonEditions();
        // android.R.id.text1 tells ArrayAdapter which TextView inside the row layout receives each
        // string.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), Utils.getDefaultSpinnerDropDownResourceID(), android.R.id.text1, commonEditions);
        getAutoCompleteTextView().setAdapter(adapter);
        getAutoCompleteTextView().setDrawableButtonEnabled(false);
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        getAutoCompleteTextView().setText(object.getEdition());
    }

    @Override
    public void bindViewToGame(@NonNull Game object) {
        object.setEdition(getValueString());
    }

    @Override
    public int getHintResourceId() {
        return R.string.tv_edition_hint;
    }

    private void setEditionFromTitle(String title) {
        // A null or empty title skips EditionHelper, and the field keeps its text.
        if (!Utils.isEmpty(title)) {
            // The current field text is passed along with the title, and EditionHelper decides how
            // to combine the two.
            EditionHelper editionHelper = new EditionHelper(title, getValueString());
            getAutoCompleteTextView().setText(editionHelper.getEdition());
        }
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombObject, @NonNull GiantBombGame giantBombGame) {
        // Derives the edition from the release name, not the game name.
        setEditionFromTitle(giantBombObject.getName());
    }

    @Override
    public void bindTheGamesDBToView(@NonNull TheGamesDBObject theGamesDBObject) {
        setEditionFromTitle(theGamesDBObject.getTitle());
    }
}
