/*
 * Groups a title component and an edition component under one card section, acting as a composite
 * that forwards every lifecycle and binding call to each child it holds. The constructor registers
 * both children in a private ComponentMap keyed by their class, and gives each a view id.
 * onCreateView inflates this component's own layout and appends each child's view to it. Lookups
 * by class are answered from the private map first and otherwise fall back to the shared lookup in
 * the base class.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentMap;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

public class TitleGroupedComponent extends Component<Game> {

    /**
     * Private to this group: holds only the children, keyed by their class, separate from the
     * shared map handed in through setComponentMap.
     */
    private ComponentMap map;
    /**
     * View id per child class; every class put in map needs an entry here, or onCreateView unboxes
     * a null id and throws.
     */
    private HashMap<Class<?>, Integer> idMap;

    /**
     * Copies the children into a list typed as Component<Game>, which lets the forwarding methods
     * call Game-typed members on each one.
     */
    private Collection<Component<Game>> getComps() {
        List<Component<Game>> list = new ArrayList<>();
        for (Component<?> c : map.values()) {
            list.add((Component<Game>) c);
        }
        return list;
    }

    public TitleGroupedComponent() {
        map = new ComponentMap();
        idMap = new HashMap<>();
        map.put(TitleComponent.class, new TitleComponent());
        map.put(EditionComponent.class, new EditionComponent());
        idMap.put(TitleComponent.class, R.id.component_title);
        idMap.put(EditionComponent.class, R.id.component_edition);
    }

    /**
     * Finds component that belongs to this component
     */
    @Override
    public <X extends Component<? extends Game>> X findComponent(Class<X> componentClass) {
        //if map contains component return that
        if (map.containsKey(componentClass)) {
            return (X) map.get(componentClass);
        } else {
            //otherwise pass on to super
            return super.findComponent(componentClass);
        }
    }

    @Override
    public void setCardRoot(View cardRoot) {
        super.setCardRoot(cardRoot);
        // The base class keeps the root first; then each child gets the same card root.
        StreamSupport.stream(getComps()).forEach(c -> c.setCardRoot(cardRoot));
    }

    @Override
    public void setComponentMap(ComponentMap map) {
        super.setComponentMap(map);
        // The parameter shadows the field, so children receive the shared map passed in, not this
        // group's private one.
        StreamSupport.stream(getComps()).forEach(c -> c.setComponentMap(map));
    }

    @Override
    public void setActivity(BaseActivity activity) {
        StreamSupport.stream(getComps()).forEach(c -> c.setActivity(activity));
    }

    /**
     * Creates the contained components views then adds them to this component's view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be a ViewGroup, or this cast fails.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        StreamSupport.stream(getComps()).forEach(c -> {
            //create their sub views
            View v = c.onCreateView(inflater, root, savedInstanceState);
            //set the sub views ids accordingly
            v.setId(idMap.get(c.getClass()));
            //add the sub views as children to this components view
            root.addView(v);
        });
        return root;
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_title_edition_aliases;
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        // Reading back from the views is split across the children, each filling the fields it
        // owns on the same Game.
        StreamSupport.stream(getComps()).forEach(c -> c.bindViewToGame(game));
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        StreamSupport.stream(getComps()).forEach(c -> c.bindGameToView(game));
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease release, @NonNull GiantBombGame game) {
        StreamSupport.stream(getComps()).forEach(c -> c.bindGiantBombToView(release, game));
    }

    @Override
    public void bindTheGamesDBToView(@NonNull TheGamesDBObject theGamesDBGame) {
        StreamSupport.stream(getComps()).forEach(c -> c.bindTheGamesDBToView(theGamesDBGame));
    }
}
