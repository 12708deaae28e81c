/*
 * Builds a list-options dialog for either the game collection table or the wishlist table. The
 * constructor inflates the layout, fills the three spinners, restores saved choices from shared
 * preferences, and wraps the view in an AlertDialog; its Save button writes the choices back and
 * then notifies the listener. The sort order is stored as one column-plus-direction string under a
 * key chosen per table, and the two tab checkboxes are packed into a bit flag. Selecting a sort
 * column relabels the direction radios and re-runs the extra-checkbox setup. Callers open it
 * through show() or getDialog().
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.GameListSortingMap;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListUtils;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.CloseableSpinner;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

import java.util.Locale;

@SuppressLint("InflateParams")
public class ListOptionsDialog {

	/**
	 * ASC and DESC are child indices in the sort radio group, so child 0 must be the ascending
	 * button and child 1 the descending one; setSavedPrefs checks the child at this index, and
	 * getSortBy compares the checked child's index to ASC.
	 */
	private static final int ASC = 0;
	private static final int DESC = 1;
	
	
	/**
	 * Builds radio labels from a first and a last marker, e.g. "A>Z" or "9>0".
	 */
	private static final String DESC_FORMAT = "%s>%s";
	
	private static final String NUMBER_SORT_FIRST = "0";
	
	private static final String NUMBER_SORT_LAST = "9";
	
	private static final String TEXT_SORT_FIRST = "A";
	
	private static final String TEXT_SORT_LAST = "Z";
	
	private Context mContext;
	
	private GameTable gameTable;
	
	private GameListSortingMap gameListSortingMap;

	private final String sortByPrefsKey;
	
	private final SharedPreferences prefs;
	
	private View extra;
	private CheckBox chkIgnoreArticles;
	
	private RadioGroup sortByRadioGroup;

	private CloseableSpinner spinnerSortBy;

	private CloseableSpinner SpinnerTabModes;

	private CloseableSpinner SpinnerViewModes;
	
	private RadioButton radioAsc;
	
	RadioButton radioDesc;
	
	private CheckBox chkColl;
	
	private CheckBox chkWish;

	/**
	 * Shared checkbox whose label, visibility and preference key (kept in its tag) depend on the
	 * selected sort column; with a null tag no preference is read or written for it.
	 */
	private CheckBox chkbox;
	
	private AlertDialog alertDialog;
	
	
	public ListOptionsDialog(Context context, final ListOptionsDialogListener listener, final GameTable gameTable){
		mContext = context;
		this.gameTable = gameTable;
		
		gameListSortingMap = new GameListSortingMap(gameTable);

		// Each table keeps its own sort string, so changing the collection's sort leaves the
		// wishlist's untouched.
		sortByPrefsKey = gameTable == GameTable.GAME_COLLECTION_TABLE ? "orderbyStringGameCollList" 
			:  "orderbyStringGameWishlist";
		prefs = VGCTApplication.getSharedPrefs();
		
		View view = View.inflate(context, R.layout.list_options_dialog, null);
		
		extra = view.findViewById(R.id.extra2);
		chkIgnoreArticles = (CheckBox) view.findViewById(R.id.chkIgnoreArticles);

		sortByRadioGroup = (RadioGroup)view.findViewById(R.id.radioDescSelection);

		spinnerSortBy = (CloseableSpinner) view.findViewById(R.id.spinnerSortBy);
		SpinnerTabModes = (CloseableSpinner) view.findViewById(R.id.spinnerTabModes);
		SpinnerViewModes = (CloseableSpinner) view.findViewById(R.id.spinnerViewModes);
		radioAsc = (RadioButton) sortByRadioGroup.findViewById(R.id.radioAsc);
		radioDesc = (RadioButton) sortByRadioGroup.findViewById(R.id.radioDesc);
        chkColl = (CheckBox) view.findViewById(R.id.chkColl);
        chkWish = (CheckBox) view.findViewById(R.id.chkWish);
        
        chkbox = (CheckBox) view.findViewById(R.id.chkbox);
        
        CharSequence title=StringUtils.format("SORT %s BY", gameTable.getLabelPlural()).toUpperCase(Locale.US);
        TextView sortByLabel = (TextView)view.findViewById(R.id.sortByLabel); 
        sortByLabel.setText(title);
		
		
		// Spinners must have adapters before setSavedPrefs can select positions in them; the sort
		// spinner's listener runs initCheckbox again whenever its selection changes.
		initSpinners();
		initCheckbox();
        setSavedPrefs();

        Context themeWrapper =  new ContextThemeWrapper(context, R.style.Theme_AppCompat_Dialog);
        
	    alertDialog = new AlertDialog.Builder(themeWrapper)
	    		.setTitle(R.string.menu_listOptions)
	    		.setIcon(R.drawable.ic_action_list_options)
				.setPositiveButton(R.string.save, (dialog, which) -> {
                    // Only the Save path persists anything; Cancel just dismisses, so edits made
                    // in the dialog are dropped.
                    savePrefs();
                    listener.onListOptionsSaved();
                })
	    		.setView(view)
	    		.setNegativeButton(R.string.cancel, null)//automatically dismisses
	    		.create();
		
	    // Stops an outside tap from closing the dialog and silently discarding the edits.
	    alertDialog.setCanceledOnTouchOutside(false);
	}

    private void initCheckbox() {
            //fav first only for the game collection
            final String correspondingColum = gameListSortingMap.getCorrespondingColum(spinnerSortBy.getSelectedItemPosition());
            boolean visible = false;
            String key = null;
            // Only the collection table sorted by rating_percentage gets the "Favorites first"
            // option; every other combination hides the checkbox.
            if (gameTable == GameTable.GAME_COLLECTION_TABLE){
                if (isSortingFor(correspondingColum, "rating_percentage")){
                    chkbox.setText("Favorites first");
                    key = "chkShowFavoriteFirst";
                    visible = true;
                }
            }
            Utils.setVisibility(chkbox, visible);
            // Only a column with a matching option sets the tag and restores that option's stored
            // state.
            if (key != null){
                chkbox.setTag(key);
                chkbox.setChecked(getCheckboxPref());
            }
    }

    private boolean isSortingFor(String correspondingColum, String gameColumn) {
        return correspondingColum.equals(gameColumn);
    }

    /**
     * Returns the stored value for the key in the tag, or false when there is no tag or no stored
     * value.
     */
    private boolean getCheckboxPref() {
        boolean ret = false;
        if(chkbox.getTag() != null){
            String key = (String) chkbox.getTag();
            ret = prefs.getBoolean(key, false);
        }

        return ret;
    }

    /**
     * savePrefs passes its own editor here, so the checkbox value is written in the same apply as
     * the other options.
     */
    public void saveCheckboxPref(SharedPreferences.Editor editor){
        if(chkbox.getTag() != null){
            String key = (String) chkbox.getTag();
            editor.putBoolean(key, chkbox.isChecked());
       }
    }
	
	private void setSavedPrefs() {
		int tabMode = prefs.getInt("gamelistpager_mode", 0);
		int tabModeSelection = prefs.getInt("tab_mode_selection2", 0);
		int viewMode = prefs.getInt("game_list_view_mode", 0);
		// Stored form is "<column> <direction>", e.g. the default "title ASC" splits into column
		// "title" and ascending; direction "DESC" is matched case-insensitively, and any other
		// value keeps ascending.
		String sortBy = prefs.getString(sortByPrefsKey, "title ASC");
		
		String sortColumn = null;
		int descIndex = ASC;
		if (!Utils.isEmpty(sortBy)){
			final String[] sortInfo = sortBy.split(" ");
			sortColumn = sortInfo[0];
			if ("DESC".equalsIgnoreCase(sortInfo[1])){
				descIndex = DESC;
			}
			
		}
		
		// Bit 1 stands for the collection checkbox and bit 2 for the wishlist one, e.g. a stored 3
		// checks both.
		if (checkFlag(tabModeSelection,1)){
			chkColl.setChecked(true);
		}
		if (checkFlag(tabModeSelection,2)){
			chkWish.setChecked(true);
		}
		
		chkIgnoreArticles.setChecked(prefs.getBoolean("chkIgnoreTheFromTitle", false));
		
		SpinnerTabModes.setSelection(tabMode);
		SpinnerViewModes.setSelection(viewMode);
		sortByRadioGroup.check(sortByRadioGroup.getChildAt(descIndex).getId());
		// getItemPosition maps the stored column name back to its spinner position.
		spinnerSortBy.setSelection(gameListSortingMap.getItemPosition(sortColumn));
		
		
	}

	private void savePrefs(){
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Keys match those read in setSavedPrefs; tab and view modes are stored as spinner
		// positions, so reordering those string arrays changes what saved values mean.
		editor.putInt("gamelistpager_mode", getTabMode())
	    .putInt("tab_mode_selection2", getTabModeSelection())
	    .putInt("game_list_view_mode", getViewMode())
        .putString(sortByPrefsKey, getSortBy())
        .putBoolean("chkIgnoreTheFromTitle", chkIgnoreArticles.isChecked());

       saveCheckboxPref(editor);

	    editor.apply();
	}
	
	private void initSpinners() {
		initSpinner(SpinnerTabModes, R.array.gamelistpager_mode_array);
		SpinnerTabModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Shows the extra section for positions 2 to 6 and 10 upward; positions 0, 1, 7, 8
				// and 9 hide it.
				boolean visible = position != 7
						&& position != 8
						&& position != 9
						&& position >= 2;
				Utils.setVisibility(extra, visible);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
            
            
        });
		initSpinner(SpinnerViewModes, R.array.view_mode_array);

		//sort by
		initSpinner(spinnerSortBy, gameListSortingMap.getItems());
        spinnerSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				final String correspondingColum = gameListSortingMap.getCorrespondingColum(position);
				
				// Re-evaluates the extra checkbox for the newly chosen column.
				initCheckbox();
				String desc1 = TEXT_SORT_FIRST;
				String desc2 = TEXT_SORT_LAST;
				// Numeric and date columns, including the table's id column, get 0/9 labels and
				// all others A/Z; e.g. "release_date" gives "0>9" ascending and "9>0" descending.
				if (Utils.matches(correspondingColum, 
						"rating_percentage", 
						"time_played", 
						"times_completed",
						"date_completed",
						"date_purchased",
						"purchase_price",
						"players",
						"release_date",
						"date_created",
						"date_modified",
						gameTable.getIdColumnRef(),
						"difficulty"
						)){
					desc1 = NUMBER_SORT_FIRST;
					desc2 = NUMBER_SORT_LAST;
				}

				radioAsc.setText(StringUtils.format(DESC_FORMAT, desc1, desc2));
				
				radioDesc.setText(StringUtils.format(DESC_FORMAT, desc2, desc1));
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        	
        });
		
	}
	private void initSpinner(MySpinner spinner, String[] items) {
		Utils.setSpinnerAdapter(mContext, spinner, items);
	}
	
	/**
	 * Loads a string-array resource, then fills the spinner through the String[] overload.
	 */
	private void initSpinner(MySpinner spinner, int resourceId) {
		String[] items = mContext.getResources().getStringArray(resourceId);
		
		initSpinner(spinner, items);
	}
	
	/**
	 * Packs the checkboxes as bits, e.g. both checked gives 1|2 = 3 and neither gives 0; developer
	 * mode prints the flag in binary.
	 */
	private int getTabModeSelection() {
		int flag = 0;
		int collFlag = 1;
		int wishFlag = 2;
		
		if (chkColl.isChecked()){
			flag |= collFlag;
		}
		
		if (chkWish.isChecked()){
			flag |= wishFlag;
		}

		if (VGCTApplication.isDeveloperMode()){
			System.out.println("tabmodeselc:"+Integer.toBinaryString(flag));
		}
		
		return flag;
	}

	private int getTabMode() {
		return SpinnerTabModes.getSelectedItemPosition();
	}

	private int getViewMode() {
		return SpinnerViewModes.getSelectedItemPosition();
	}

	
	private String getSortBy() {
		// Finds the checked button's index in the group; GameListUtils receives true for ascending
		// only when that index equals ASC, and builds the stored sort string from the column and
		// that flag.
		int sortByPrefVal = sortByRadioGroup.indexOfChild(sortByRadioGroup.findViewById(sortByRadioGroup.getCheckedRadioButtonId()));
		String orderby = GameListUtils.generateSortingForPrefs(
				gameListSortingMap.getCorrespondingColum(spinnerSortBy.getSelectedItemPosition())
				, ASC == sortByPrefVal);
		
		return orderby;

	}
	
	public AlertDialog getDialog(){
		return alertDialog;
	}
	
	public void show(){
		alertDialog.show();
	}
	
	/**
	 * True only when every bit of flagToCheck is set, e.g. checkFlag(3, 2) is true and
	 * checkFlag(1, 2) is false.
	 */
	private boolean checkFlag(int defaultFlag, int flagToCheck){
		return (defaultFlag & flagToCheck) == flagToCheck;
	}
	
	
	public interface ListOptionsDialogListener{
		void onListOptionsSaved();
	}
}
