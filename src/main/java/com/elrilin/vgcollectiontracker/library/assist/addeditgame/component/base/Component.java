/*
 * Base class for every field card on the add/edit-game screen, typed by the Game subtype being
 * edited. Subclasses supply a layout and initViews; onCreateView inflates the layout and runs
 * initViews, and setCardRoot later wires an optional overflow menu on the card. bindViewToGame and
 * bindGameToView move data between the views and a game, and findComponent reaches sibling fields
 * through the shared ComponentMap. The activity must be set before views are created, since
 * subclasses use getActivity inside initViews. Static helpers map a component class to its game
 * table.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.ViewIdGenerator;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentMap;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.HashMap;

public abstract class Component<T extends Game> {

    /**
     * Shared by all instances: maps class simple name plus layout view id to a generated view id,
     * so one component class and view keep the same id across instances.
     */
    private static final HashMap<String, Integer> idMap = new HashMap<>();

    private BaseActivity context;
    /**
     * Read once from the application when the component is constructed.
     */
    private SharedPreferences prefs = VGCTApplication.getSharedPrefs();
    private Bundle extras;
    /** This clazz field represents the generic type parameter T of the component */
    private Class<T> clazz;
    private ComponentMap componentMap;
    private View cardRoot;
    private ComponentListener componentListener;

    public Component() {
        // T is resolved at runtime from the concrete subclass, so each concrete component must
        // bind T to a real Game type.
        clazz = Utils.getParameterClass(getClass());
    }

    public ComponentListener getComponentListener() {
        return componentListener;
    }

    public void setComponentListener(ComponentListener componentListener) {
        this.componentListener = componentListener;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    private String genKey(View view) {
        // Key uses the view's current id; for example a class named TitleComponent with view id
        // 2131 gives the key "TitleComponent2131".
        return getClass().getSimpleName() + view.getId();
    }

    /**
     * Must be called on the view straight from the layout: after setId the view carries the
     * generated id, and a second call would build a different key.
     */
    protected void setUniqueId(View view) {
        String key = genKey(view);
        Integer id = idMap.get(key);
        // First use of this key generates a fresh id; later instances reuse the stored one.
        if (id == null) {
            id = ViewIdGenerator.generateViewId();
            idMap.put(key, id);
        }
        Utils.MyLog.d(getClass(), "setUniqueId: " + key + " " + id);
        view.setId(id);
    }

    public Class<T> getParameterClass() {
        return clazz;
    }

    public ComponentMap getComponentMap() {
        return componentMap;
    }

    public void setComponentMap(ComponentMap componentMap) {
        this.componentMap = componentMap;
    }

    public View getCardRoot() {
        return cardRoot;
    }

    public void setCardRoot(View cardRoot) {
        this.cardRoot = cardRoot;
        // Only when hasMenu is true is the overflow icon shown and wired, so the card layout must
        // contain R.id.iv_overflow in that case.
        if (hasMenu()) {
            View ibOptions = cardRoot.findViewById(R.id.iv_overflow);
            ibOptions.setVisibility(View.VISIBLE);
            ibOptions.setOnClickListener(v -> openMenu(v));
        }
    }

    protected void openMenu(View anchor) {
        // A new PopupMenu is built on each click, so onCreateMenu fills it again every time it
        // opens.
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
        popupMenu.setOnMenuItemClickListener(item -> onMenuItemClick(item));
        onCreateMenu(popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Used in conjunction with {@link #onCreateMenu(Menu)}
     * @return true if the component has a Menu and false otherwise
     */
    public boolean hasMenu() {
        return false;
    }

    /**
     * Hook that fills the popup menu; only called when hasMenu returns true and the overflow icon
     * is clicked.
     */
    protected void onCreateMenu(Menu menu) {

    }

    /**
     * @return true if the menu click has been handled
     */
    protected boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Takes a component class, not a game class; its Game type picks the table: OwnedGame gives
     * the collection table, WishGame the wish table, anything else including plain Game the
     * superclass game table.
     */
    public static ITableBase3 getGameTable(Class<?> clazz) {
        Class<?> parameterClazz = Utils.getParameterClass(clazz);
        ITableBase3 table;
        if (OwnedGame.class.equals(parameterClazz))
            table = GameTable.GAME_COLLECTION_TABLE;
        else if (WishGame.class.equals(parameterClazz))
            table = GameTable.GAME_WISH_TABLE;
        else
            table = SuperClassTable.GAME_TABLE;
        return table;
    }

    /**
     * Checks whether the given {@link ITableBase3 table} is the game table of the component
     * class or lists that game table among its relations.
     * @param clazz {@link Class} of the {@link Component}
     * @param otherTable table to check compatibility against
     * @return true if tables are compatible and false otherwise
     */
    public static boolean isCompatWith(Class<?> clazz, ITableBase3 otherTable) {
        ITableBase3 table = getGameTable(clazz);
        // Tables are compared by reference, which matches the constant instances that getGameTable
        // returns.
        return table == otherTable
                || Utils.contains(table, otherTable.getRelations());
    }

    public void setActivity(BaseActivity activity) {
        this.context = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller adds the returned view to the container itself;
        // initViews runs on the new root before it is returned.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutResId();

    public abstract void initViews(View viewRoot, Bundle savedInstanceState);

    public abstract void bindViewToGame(@NonNull T game);

    public abstract void bindGameToView(@NonNull T game);

    public void bindGiantBombToView(@NonNull GiantBombRelease release, @NonNull GiantBombGame game) {}

    public void bindTheGamesDBToView(@NonNull TheGamesDBObject object) {}

    /**
     * Does nothing by default; SpinnerComponent overrides it to pick an initial row.
     */
    public void setDefaults() {}

    /**
     * Finds component with the given {@link Class clazz}
     * @param clazz the type {@link Class} reference to search through
     * {@link ComponentMap <code>componentMap</code>}
     * @param <X> the component type
     * @return {@link Component <code>component</code>} with the given {@link Class <code>clazz</code>}
     */
    public <X extends Component<? extends Game>> X findComponent(Class<X> clazz) {
        // Depends on setComponentMap having been called; the lookup is delegated to the shared
        // map.
        return componentMap.get(clazz);
    }

    public BaseActivity getActivity() {
        return context;
    }

    /**
     * Callbacks to the hosting screen: leaving the activity and then running a given task, and
     * opening management of a table.
     */
    public interface ComponentListener {
        void leaveActivity(Runnable afterLeaveTask);
        void onManageTable(Table table);
    }
}
