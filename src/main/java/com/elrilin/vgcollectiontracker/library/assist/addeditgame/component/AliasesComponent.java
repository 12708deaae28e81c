/*
 * Moves a game's aliases between a multi-line text field and the Game model, and fills the field
 * from GiantBomb data. Saving and getValue both go through getAliasesArray. That method splits on
 * commas when the text holds any, and on newlines otherwise. It trims each piece and drops the
 * empty ones. Loading from the model or from GiantBomb writes one alias per line, so the newline
 * form survives a load and save.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AliasesComponent extends EditTextComponent<Game> {

    /**
     * Serves two roles: it joins aliases for display, and it is the split character when the text
     * has no comma.
     */
    public final static String ALIASES_SEPARATOR = "\n";

    @Override
    public int getLayoutResId() {
        return R.layout.component_edit_text_aliases;
    }

    @Override
    public void bindViewToGame(@NonNull Game object) {
        // Passes null to the model when the field is empty.
        object.setAliases(getAliasesArray());
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        getEditText().setText(object.getAliasesToString(ALIASES_SEPARATOR));
    }

    /**
     * Example: with the field holding "A\nB", getValue(", ") gives "A, B".
     */
    public String getValue(String separator) {
        return TextUtils.join(separator, getAliasesArray());
    }

    /**
     * This method splits the string into a list of aliases.
     * The string could be split using a comma or a paragraph mark
     *
     * @return string array of aliases. Null if there is no text
     */
    @Nullable
    private String[] getAliasesArray() {
        String value = getEditText().getText().toString();
        if(Utils.isEmpty(value))
            return null;

        String splitChar;
        if (value.contains(",")) {
            splitChar = ",";
            // When a comma is present, newlines are removed instead of treated as separators. For
            // example, "A,\nB" becomes "A,B" and then yields ["A","B"].
            value = value.replace(ALIASES_SEPARATOR, "");
        } else splitChar = ALIASES_SEPARATOR;

        // String.split takes a regex, and both "," and "\n" match literally. Trailing empty
        // strings are dropped by split, and the loop below removes the inner ones left by input
        // such as "A,,B".
        String[] set = value.split(splitChar);

        List<String> list = new ArrayList<>(set.length); // The list that will hold the aliases not empty

        for (String s : set) {
            s = s.trim(); // remove the spaces from the alias edges
            if (s.length() > 0)
                list.add(s);
        }

        // Can return an empty array, for example for text made only of commas and spaces. Null is
        // returned only when Utils.isEmpty reports the text empty.
        return list.toArray(new String[list.size()]);
    }

    @Override
    public int getHintResourceId() {
        return R.string.tv_aliases_hint;
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombObject, @NonNull GiantBombGame giantBombGame) {
        // Needs a TitleComponent reachable through findComponent, since the result is cast and its
        // value read directly. The fetched aliases are checked by Utils.validateAliases against
        // the current title.
        String[] helper = Utils.validateAliases(giantBombGame.getAliasesArray(), ((TitleComponent) findComponent(TitleComponent.class)).getValue());

        // If no aliases remain, the field keeps what it already holds.
        if (!Utils.isEmpty(helper))
            getEditText().setText(TextUtils.join("\n", helper));
    }
}
