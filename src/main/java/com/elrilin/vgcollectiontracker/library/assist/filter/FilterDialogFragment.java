/*
 * Shows a full-screen dialog where the user picks filters for one game table, such as the
 * collection or the wish list. Each filter is a FilterComponent registered under a string key in a
 * FilterComponentManager, and each is shown as one page of a ViewPager with a tab and an entry in
 * the toolbar's "scroll to" submenu. The order of calls matters: newInstance stores the table, and
 * onCreate uses it to build the manager and restore state. onActivityCreated gives the manager the
 * activity, and onViewCreated builds the toolbar and the pager from the manager's component count.
 * The buttons apply, cancel or reset the filters and report the result to the host activity
 * through Callbacks.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrilin.vgcollectiontracker.library.AddEditGame;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.DoubleClicker;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.DifficultyFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.MultiChoiceFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.RatingFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.TextBoxFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.FilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.SingleChoiceFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.ValueTypeHandler;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.util.FilterComponentManager;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.HashMap;
import java.util.List;

/**
 * The host activity must implement Callbacks, because getCallbacks casts getActivity() directly.
 */
public class FilterDialogFragment extends MyDialogFragment {

  /**
   * Callback interface
   */
  public interface Callbacks {
    /**
     * Called from apply() after the dialog is dismissed and the filter preferences are saved, so
     * the host can read the new values.
     */
    void onOk(FilterDialogFragment filterDialogFragment);

    /**
     * Called from cancel(); nothing is saved, so the stored preferences keep their previous
     * values.
     */
    void onCancel(FilterDialogFragment filterDialogFragment);

    /**
     * Called only on the second press of the reset button, after the manager has reset the
     * preferences.
     */
    void onReset(FilterDialogFragment filterDialogFragment);
  }

  /**
   * Used by reset(); the back-key handler in initKeyListener uses the separate instance declared
   * below.
   */
  private DoubleClicker doubleClickerResetFilters = new DoubleClicker("Press again to reset filters");
  private DoubleClicker doubleClickerBackButtonPressed = new DoubleClicker("Press again to close filters");

  private DatabaseConnector dbConnector = DatabaseConnector.getInstance();
  /**
   * Argument key for the GameTable, written by newInstance and read by getGameTable.
   */
  private static final String KEY_GAME_TABLE = "game_table";
  /**
   * Bundle key for the manager's state map, written in onSaveInstanceState and read in onCreate.
   */
  private static final String KEY_FILTER_COMPONENT_MANAGER_ARRAY = "filtercompmanager";

  ImageButton imgbtn_refresh;
  ImageButton imgbtn_apply;
  ImageButton imgbtn_cancel;
  ViewPager vp_types;
  TabLayout tabs_types;
  Toolbar toolbar;
  SectionsPagerAdapter mAdapter;

  // Menu group of the "scroll to" items
  int GROUP = 55;

  // Keys identifying each filter component
  public static final String PLATFORM_FILTER = "platform_filter";
  public static final String GENRE_FILTER = "genre_filter";
  public static final String THEME_FILTER = "theme_filter";
  public static final String FORMAT_FILTER = "version_filter";
  public static final String REGION_CODE_FILTER = "region_code_filter";

  public static final String TAG_FILTER = "tag_filter";

  public static final String DIFFICULTY_FILTER = "difficulty_filter";

  public static final String LOCATION_FILTER = "location_filter";
  public static final String LOANED_TO_FILTER = "loaned_to_filter";
  public static final String PURCHASE_LOCATION_FILTER = "purchase_location_filter";
  public static final String SCREEN_LANGS_FILTER = "screen_langs_filter";
  public static final String PACKAGING_LANGS_FILTER = "packaging_langs_filter";
  public static final String PUBLISHER_FILTER = "publisher_filter";
  public static final String DEVELOPER_FILTER = "developer_filter";
  public static final String FRANCHISE_FILTER = "franchise_filter";
  public static final String RATING_PERCENTAGE_FILTER = "rating_percentage_filter";

  public static final String PLAYERS_FILTER = "min_players_filter";
  public static final String YEAROFRELEASE_FROM_FILTER = "yearofrelease_from_filter";
  public static final String YEAROFRELEASE_TO_FILTER = "yearofrelease_to_filter";
  public static final String HOURSPLAYED_MIN_FILTER = "hoursplayed_min_filter";
  public static final String HOURSPLAYED_MAX_FILTER = "hoursplayed_max_filter";
  public static final String TIMESCOMPLETED_MIN_FILTER = "timescompleted_min_filter";
  public static final String TIMESCOMPLETED_MAX_FILTER = "timescompleted_max_filter";

  public static final String RELEASE_DATE_FILTER = "release_date_filter";
  public static final String DATE_CREATED_FILTER = "date_created_filter";
  public static final String DATE_MODIFIED_FILTER = "date_modified_filter";
  public static final String IMAGE_FILTER = "image_filter";

  public static final int DATE_FILTER_ANYTIME = 0;
  public static final int DATE_FILTER_DAY = 1;
  public static final int DATE_FILTER_WEEK = 2;
  public static final int DATE_FILTER_MONTH = 3;
  public static final int DATE_FILTER_QUARTER = 4;
  public static final int DATE_FILTER_SEMESTER = 5;
  public static final int DATE_FILTER_YEAR = 6;


  /**
   * Created in each onCreate. Components are kept in the order they are added, and that order
   * fixes the pager positions, tab indices and submenu item ids.
   */
  private FilterComponentManager filterComponentManager;

  // Static keys to store filters in sharedPreferences
  public static final String FILTER_PREFS_OLD = "filter_prefs";
  public static final String FILTER_COLLECTION_PREFS = "filter_collection_prefs";
  public static final String FILTER_WISH_LIST_PREFS = "filter_wish_list_prefs";


  /**
   * Puts the table into the fragment arguments rather than a field, so it is still there when the
   * system recreates the fragment.
   */
  public static FilterDialogFragment newInstance(GameTable gameTable) {
    FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
    filterDialogFragment
        .getOrCreateArgs()
        .putSerializable(KEY_GAME_TABLE, gameTable);
    return filterDialogFragment;
  }

  private Callbacks getCallbacks() {
    // Throws ClassCastException if the host activity does not implement Callbacks.
    return (Callbacks) getActivity();
  }

  private GameTable getGameTable()
  {
    // Depends on the arguments set by newInstance; a fragment built any other way has no
    // arguments, and this line fails with a NullPointerException.
    return (GameTable) getArguments().getSerializable(KEY_GAME_TABLE);
  }

  /**
   * Save sharedPreferences
   */
  private void saveFilters() {
    filterComponentManager.savePrefs();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps unsaved edits across recreation; onCreate passes this map back to a new manager before
    // any components are added.
    outState.putSerializable(KEY_FILTER_COMPONENT_MANAGER_ARRAY, filterComponentManager.getSavedStateArray());
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.MyFullScreenDialogTheme);
    // The dialog cannot be cancelled by the system, so the back key only closes it through the
    // double-press handler in initKeyListener.
    setCancelable(false);
    SharedPreferences filterPrefs = VGCTApplication.getFilterPrefs(getGameTable());
    filterComponentManager = new FilterComponentManager();
    if (savedInstanceState != null) {
      // The saved state is restored before the preferences are set and before the components are
      // registered, so the manager has both when components later ask for preset values.
      filterComponentManager.setSavedStateArray((HashMap) savedInstanceState.getSerializable(KEY_FILTER_COMPONENT_MANAGER_ARRAY));
    }
    filterComponentManager.setPrefs(filterPrefs);
    initFilterComponentManager(filterComponentManager);
  }

  @SuppressWarnings("unchecked") @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Inject activity after activty created
    filterComponentManager.setActivity(getBaseActivity());
  }

  /**
   * Registers the components in tab order, adding some only for certain tables. Every table gets
   * 17: platform, genre, theme, format, region code, tags, the two language filters, publisher,
   * developer, franchise, players, the two year filters, date created, date modified and image.
   * The collection table adds 9 more (difficulty, location, loaned to, purchase location, rating
   * and the four hours/times limits) for 26. The wish table adds only release date, for 18.
   */
  void initFilterComponentManager(FilterComponentManager filterComponentManager) {
    GameTable gameTable = getGameTable();
    filterComponentManager.add(PLATFORM_FILTER, new MultiChoiceFilterComponent(R.string.filter_platforms_tv, Table.PLATFORMS));
    filterComponentManager.add(GENRE_FILTER, new MultiChoiceFilterComponent(R.string.filter_genres_tv, Table.GENRES));
    filterComponentManager.add(THEME_FILTER, new MultiChoiceFilterComponent(R.string.filter_themes_tv, Table.THEMES));
    filterComponentManager.add(FORMAT_FILTER, new MultiChoiceFilterComponent(R.string.filter_version_tv, Table.FORMATS));
    filterComponentManager
        .add(REGION_CODE_FILTER, new MultiChoiceFilterComponent(R.string.filter_region_code_tv, Table.REGION_CODES));
    filterComponentManager.add(TAG_FILTER, new MultiChoiceFilterComponent(R.string.filter_tags_tv, Table.TAGS));
    if (gameTable == GameTable.GAME_COLLECTION_TABLE) {
      filterComponentManager.add(DIFFICULTY_FILTER, new DifficultyFilterComponent());
      filterComponentManager.add(LOCATION_FILTER, new MultiChoiceFilterComponent(R.string.filter_location_tv, Table.LOCATIONS));
      filterComponentManager.add(LOANED_TO_FILTER, new MultiChoiceFilterComponent(R.string.filter_person_tv, Table.PERSONS));
      filterComponentManager.add(PURCHASE_LOCATION_FILTER,
          new MultiChoiceFilterComponent(R.string.filter_purchase_location_tv, Table.PURCHASE_LOCATIONS));
    }
    filterComponentManager.add(SCREEN_LANGS_FILTER, new MultiChoiceFilterComponent(R.string.filter_screen_langs_tv, Table.LANGUAGES));
    filterComponentManager
        .add(PACKAGING_LANGS_FILTER, new MultiChoiceFilterComponent(R.string.filter_packaging_langs_tv, Table.LANGUAGES));
    filterComponentManager.add(PUBLISHER_FILTER, new TextBoxFilterComponent(R.string.filter_publishers_tv, Table.PUBLISHERS));
    filterComponentManager.add(DEVELOPER_FILTER, new TextBoxFilterComponent(R.string.filter_developers_tv, Table.DEVELOPERS));
    filterComponentManager.add(FRANCHISE_FILTER, new TextBoxFilterComponent(R.string.filter_franchise_tv, Table.FRANCHISES));
    if (gameTable == GameTable.GAME_COLLECTION_TABLE) {
      filterComponentManager.add(RATING_PERCENTAGE_FILTER, new RatingFilterComponent());
    }
    filterComponentManager
        .add(PLAYERS_FILTER, new SingleChoiceFilterComponent(R.string.filter_players_tv, ValueTypeHandler.INTEGER, getPlayers()));
    filterComponentManager
        .add(YEAROFRELEASE_FROM_FILTER, new SingleChoiceFilterComponent(R.string.filter_years_from_tv, ValueTypeHandler.INTEGER, getYears()));
    filterComponentManager
        .add(YEAROFRELEASE_TO_FILTER, new SingleChoiceFilterComponent(R.string.filter_years_to_tv, ValueTypeHandler.INTEGER, getYears()));
    if (gameTable == GameTable.GAME_COLLECTION_TABLE) {
      filterComponentManager.add(HOURSPLAYED_MIN_FILTER,
          new SingleChoiceFilterComponent(R.string.filter_hoursplayed_min_tv, ValueTypeHandler.INTEGER, R.array.filter_by_min_hoursPlayed_values_array));
      filterComponentManager.add(HOURSPLAYED_MAX_FILTER,
          new SingleChoiceFilterComponent(R.string.filter_hoursplayed_max_tv, ValueTypeHandler.INTEGER, R.array.filter_by_max_hoursPlayed_values_array));
      filterComponentManager.add(TIMESCOMPLETED_MIN_FILTER,
          new SingleChoiceFilterComponent(R.string.filter_timescompleted_min_tv, ValueTypeHandler.INTEGER, R.array.filter_by_min_timesCompleted_values_array));
      filterComponentManager.add(TIMESCOMPLETED_MAX_FILTER,
          new SingleChoiceFilterComponent(R.string.filter_timescompleted_max_tv, ValueTypeHandler.INTEGER, R.array.filter_by_max_timesCompleted_values_array));
    }
    if (gameTable == GameTable.GAME_WISH_TABLE) {
      filterComponentManager
          .add(RELEASE_DATE_FILTER, new SingleChoiceFilterComponent(R.string.filter_release_date_tv, ValueTypeHandler.INDEX, R.array.release_date_filter_array));
    }
    filterComponentManager.add(DATE_CREATED_FILTER, new SingleChoiceFilterComponent(R.string.filter_date_created_tv, ValueTypeHandler.INDEX, R.array.date_filter_array));
    filterComponentManager.add(DATE_MODIFIED_FILTER, new SingleChoiceFilterComponent(R.string.filter_date_modified_tv, ValueTypeHandler.INDEX, R.array.date_filter_array));
    filterComponentManager.add(IMAGE_FILTER, new SingleChoiceFilterComponent(R.string.filter_image_tv, ValueTypeHandler.BOOLEAN, R.array.image_filter_array));

  }

  /**
   * Saves the filters first and then calls onOk, so the host sees the saved values when the
   * callback runs.
   */
  void apply() {

    // Dismiss dialog
    dismiss();
    saveFilters();
    MyToast.newInstance().showShort(R.string.filters_saved);
    getCallbacks().onOk(this);
  }

  void cancel() {
    // Dismiss dialog
    dismiss();
    getCallbacks().onCancel(this);
  }

  /**
   * The first press only registers with the DoubleClicker. The preferences are reset and onReset
   * is called only when the press counts as a double click.
   */
  void reset() {
    //Check for doubleClick
    doubleClickerResetFilters.click();
    if (doubleClickerResetFilters.wasDoubleClick()) {

      // Dismiss dialog
      dismiss();

      // Reset filters from SharedPreferences
      filterComponentManager.resetPrefs();
      getCallbacks().onReset(this);
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Drops the activity reference that onActivityCreated gave the manager, so the manager does
    // not hold on to a destroyed activity.
    filterComponentManager.setActivity(null);
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.filters, container, false);
    return view;
  }

  /**
   * The toolbar title is formatted with the table's plural label. The scroll-to submenu gets one
   * item per component, whose id is its index plus 1. For example, the component at index 3 gets
   * item id 4, and clicking it calls setCurrentItem(3). All items share order 1, so they stay in
   * the order they were added.
   */
  void initToolbar(View view) {
    // Init Toolbar
    toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    toolbar.setTitle(StringUtils.format(R.string.filter_dialog_title, getGameTable().getLabelPlural()));
    toolbar.inflateMenu(R.menu.ab_filter_dialog_fragment_menu);
    Menu menu = toolbar.getMenu();
    SubMenu menuScrollto = menu.findItem(R.id.scrollto).getSubMenu();
    for (int i = 0; i < filterComponentManager.getCount(); i++) {
      int groupId = GROUP;
      int itemId = i + 1;
      int order = 1;
      menuScrollto.add(groupId, itemId, order, filterComponentManager.getTabTitle(i, false));
    }
    toolbar.setOnMenuItemClickListener(item -> {
      int index = item.getItemId();
      if (item.getGroupId() == GROUP) {
        vp_types.setCurrentItem(index - 1, true);
        return true;
      }
      return false;
    });
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    // The toolbar is built first because it only needs the manager, which was filled in onCreate;
    // the page views are created later by the adapter.
    initToolbar(view);

    // get views
    RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
    LinearLayout ll_buttons = (LinearLayout) view.findViewById(R.id.ll_buttons);
    imgbtn_refresh = (ImageButton) view.findViewById(R.id.imgbtn_refresh);
    imgbtn_apply = (ImageButton) view.findViewById(R.id.imgbtn_apply);
    imgbtn_cancel = (ImageButton) view.findViewById(R.id.imgbtn_cancel);
    vp_types = (ViewPager) view.findViewById(R.id.vp_types);
    tabs_types = (TabLayout) view.findViewById(R.id.tabs_types);

    // Set button listeners
    imgbtn_apply.setOnClickListener(v -> apply());
    imgbtn_cancel.setOnClickListener(v -> cancel());
    imgbtn_refresh.setOnClickListener(v -> reset());

    // Set up the ViewPager with the sections adapter.
    mAdapter = new SectionsPagerAdapter();
    vp_types.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
    // Creates one tab per adapter page, titled by getPageTitle. componentChangeListener relies on
    // this when it looks up a tab by the component's index.
    tabs_types.setupWithViewPager(vp_types);

    initKeyListener();

  }

  void initKeyListener() {
    // Both ACTION_DOWN and ACTION_UP events reach this listener, so only ACTION_UP is counted to
    // make each back press register once. The listener always returns false and never consumes the
    // event.
    getDialog().setOnKeyListener((dialog, keyCode, event) -> {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
        doubleClickerBackButtonPressed.click();
        if (doubleClickerBackButtonPressed.wasDoubleClick()) {
          dismiss();
        }
      }
      return false;
    });
  }

  private List<String> getPlayers() {
    // Choices for the players filter, read through dbConnector from the "players" column of the
    // table's super-class table.
    return dbConnector.getAllFromGameTable(getGameTable().getSuperClassTable(), "players");
  }

  private String[] getYears() {
    // The year list ends at CURRENT_YEAR for the collection table and at CURRENT_YEAR + 4 for any
    // other table, so wish-list filters can reach upcoming release years.
    return Utils.getYearOfReleaseArray(getGameTable() == GameTable.GAME_COLLECTION_TABLE ? AddEditGame.CURRENT_YEAR : AddEditGame.CURRENT_YEAR + 4);
  }

  /**
   * A {@link PagerAdapter} that returns the view of the filter component
   * belonging to each of the sections/tabs/pages.
   */
  public class SectionsPagerAdapter extends PagerAdapter {

    /**
     * A component's view is built only the first time its page is shown. At that point it gets the
     * change listener and its preset value from the manager. Later calls re-add the existing root,
     * so edits survive the pager destroying and re-creating the page.
     */
    @Override @NonNull public Object instantiateItem(@NonNull ViewGroup container, int position) {
      Utils.MyLog.d(getClass(), "instantiateItem: " + position);
      LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
      FilterComponent filterComponent = filterComponentManager.getComponent(position);
      if (!filterComponent.isViewCreated()) {
        filterComponent.onCreateView(layoutInflater, container, null);
        filterComponent.setComponentChangeListener(componentChangeListener);
        filterComponentManager.setPresetValue(filterComponent, filterComponent.getParamterClass());
      }
      container.addView(filterComponent.getRoot());
      return filterComponent.getRoot();
    }

    @Override public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
      // Lets the manager know the page's view left the pager before the view is removed from the
      // container.
      filterComponentManager.onRemoveView(position);
      container.removeView((View) object);
    }

    @Override public int getCount() {
      return filterComponentManager.getCount();
    }

    @Override public CharSequence getPageTitle(int position) {
      return filterComponentManager.getTabTitle(position, true);
    }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // instantiateItem returns the component's root view as the page key, so a page matches when
      // it is that same view.
      return view == object;
    }
  }

  /**
   * Runs when a component's value changes. It finds the component's index and refreshes both the
   * tab text (the true-flag title) and the submenu item title (the false-flag title), so both
   * labels can reflect the current selection.
   */
  FilterComponent.ComponentChangeListener componentChangeListener = component -> {
    int index = filterComponentManager.indexOf(component);
    tabs_types.getTabAt(index).setText(filterComponentManager.getTabTitle(index, true));
    updateMenuItemTitle(index);

  };

  private void updateMenuItemTitle(int position) {
    Menu menu = toolbar.getMenu();
    SubMenu menuScrollto = menu.findItem(R.id.scrollto).getSubMenu();
    // Finds the item by index plus 1, the same id scheme initToolbar uses when it adds the submenu
    // items.
    MenuItem menuItem = menuScrollto.findItem(position + 1);
    menuItem.setTitle(filterComponentManager.getTabTitle(position, false));
  }

}
