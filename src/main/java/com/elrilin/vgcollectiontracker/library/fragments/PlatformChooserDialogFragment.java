/*
 * Shows a searchable, alphabetically indexed list of platforms in a dialog and passes the chosen
 * platform back to the hosting activity. Rows come from the supported-platforms DAO, filtered by
 * the search text, the "show unadded" checkbox and the prerequisites taken from the spinner that
 * opened the dialog. Each text change or checkbox toggle runs the adapter's filter, which
 * re-queries through createCursor and then updates the add-platform button in filterListener.
 * Picking a row that is not yet in the platforms table inserts it first. The previously selected
 * row is scrolled to and flashed once with a background colour animation.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.CustomAlphabetIndexer;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.SupportedDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.MyToast;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

import java.util.ArrayList;

@SuppressLint("InflateParams") 
public class PlatformChooserDialogFragment extends MyDialogFragment implements AdapterView.OnItemClickListener {
	private static final int COLOR_START = 0;
    /**
     * Resolved once, when the class is loaded, from the application's resources; it is the colour
     * the row highlight fades towards.
     */
    @SuppressLint("NewApi") private static final int COLOR_END = VGCTApplication.getInstance().getResources().getColor(R.color.light_green_pressed);
	private AnimationHelper 	animationHelper;
	
	/**
	 * Platforms table DAO, used to insert, fetch, update and read rows the user picks.
	 */
	private BaseDAO<Platform> dao = DAOFactory.createDAO(Table.PLATFORMS);
	
	/**
	 * Supported-platforms DAO; every list query goes through its filter method.
	 */
	private SupportedDAO<SupportedPlatform> supportDAO = DAOFactory.createSupportedDAO(Table.SUPPORTED_PLATFORMS);
	
	
	TextView emptyTv;
	ListView listView;
	MyEditText searchEdit;
	CheckBox chkShowUnaddedPlatforms;
	Button addPlatformButton;

    /*
        Creates an instance of this fragment
     */
    public static PlatformChooserDialogFragment newInstance(PlatformSpinnerView spinner) {
        PlatformChooserDialogFragment fragment = new PlatformChooserDialogFragment();
        // The spinner's view id is stored so the listener can tell which spinner the result is
        // for; the selected id and prerequisites drive the first query and the initial highlight.
        fragment.getOrCreateArgs().putInt(VIEW_ID, spinner.getId());
        fragment.getOrCreateArgs().putLong(KEY_SELECTED_ID, spinner.getSelectedItemId());
        fragment.getOrCreateArgs().putSerializable(KEY_PREREQUISITES, spinner.getPrerequisites());

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void closeObjects() {
    	// Only the single list adapter is checked; if it is a SimpleCursorAdapter, its cursor is
    	// closed so the query is not left open after the fragment is destroyed.
    	for (Adapter a : new Adapter[] { getAdapter() }) {
			if (a instanceof SimpleCursorAdapter) {
				Utils.closeCursorIfOpen(((SimpleCursorAdapter) a).getCursor());
			}
    	}
    }
    public void onDestroy() {
    	closeObjects();
    	super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    	View view = inflater.inflate(R.layout.platform_chooser, container, false);
    	return view;
    }
    
    /**
     * Runs from onViewCreated. The checkbox state must be restored before createAdapter runs,
     * because createCursor reads it to build the first query.
     */
    void initViews(final View view, Bundle savedInstanceState) {
    	addPlatformButton = (Button) view.findViewById(R.id.addPlatformButton);
    	addPlatformButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add button creates a platform from the current search text, then re-runs the
				// filter with that text so the new row appears and the button hides.
				String strKeywords = DatabaseConnector.validateForDb(searchEdit.getText().toString());
				long platformId = dao.fetchOrInsert(strKeywords);
				if (platformId >= 0) {
					filter(strKeywords);
				}
				else {
					MyToast.newInstance().showLong("Error, unable to add '" + strKeywords + "' to platforms");
				}
			}
		});
    	listView = (ListView)view.findViewById(android.R.id.list);
    	emptyTv = (TextView)view.findViewById(android.R.id.empty);
    	listView.setEmptyView(emptyTv);
    	listView.setOnItemClickListener(this);
    	searchEdit = (MyEditText)view.findViewById(R.id.searchEdit);
    	chkShowUnaddedPlatforms = (CheckBox) view.findViewById(R.id.chkShowUnaddedPlatforms);
    	// The checkbox state is kept in the permanent preferences, so it carries over between
    	// openings of the dialog.
    	chkShowUnaddedPlatforms.setChecked(VGCTApplication.getPermPrefs().getBoolean("chk_show_not_added_chooser_dialog", false));
    	chkShowUnaddedPlatforms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VGCTApplication.getPermPrefs().edit().putBoolean("chk_show_not_added_chooser_dialog", isChecked).apply();
				// Toggling the checkbox re-runs the current search, because the checkbox changes
				// which rows the query returns.
				filter(searchEdit.getText());
			}
		});
    	// The first adapter is built with a null constraint; later searches replace its cursor
    	// through the FilterQueryProvider.
    	listView.setAdapter(createAdapter(null));
    	
    	searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filter(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The preselected row is highlighted only on a fresh start, not after a state restore.
		// Only an index above zero triggers the scroll and the highlight.
		if (savedInstanceState == null) {
	        long id = getOrCreateArgs().getLong(KEY_SELECTED_ID);
	        int index = Utils.getIndex(listView, id);
	        if (index > 0) {
	        	setPosition(index, true);
	        }
		}
    }
    /**
     * Posting to the list defers the work until after layout, so setSelection and child lookups
     * see real rows. The further 200 ms delay gives the scroll time to settle before the row view
     * is looked up; if the row is off screen, getViewByPosition returns null and nothing is
     * animated.
     */
    void setPosition(final int pos, final boolean highlight) {
    	listView.post(new Runnable() {
			@Override
			public void run() {
		    	if (pos > 0) {
		    		listView.setSelection(pos);
		    	}
				if (highlight) {
				    listView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							View view = getViewByPosition(pos);
							if (view != null) {
						    	startColorAnimation(view, pos);
							}
						}
					}, 200);
				}
			}
		});
    }
    public interface PlatformChooserListener {
    	void onPlatformSelected(int vid, Platform platform);
    }
    static final String VIEW_ID = "view_id";
    static final String KEY_SELECTED_ID = "keywords";
    static final String KEY_PREREQUISITES = "prereq";
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view, savedInstanceState);
	}
	
	SimpleCursorAdapter getAdapter() {
		return (SimpleCursorAdapter)listView.getAdapter();
	}
	/**
	 * Unchecked cast of the list that newInstance stored from the spinner.
	 */
	ArrayList<PlatformSpinnerView.Prerequisite> getPrerequisites() {
		return (ArrayList<PlatformSpinnerView.Prerequisite>) getOrCreateArgs().getSerializable(KEY_PREREQUISITES);
	}
	private Cursor createCursor(String constraint) {
		return getSupportedDAO().filter(constraint, chkShowUnaddedPlatforms.isChecked(), getPrerequisites()); 
	}
	Cursor getCursor() {
		return getAdapter().getCursor();
	}
	/**
	 * The cursor column special_column is bound to text1 of the default spinner drop-down row. The
	 * FilterQueryProvider makes every filter call build a fresh cursor through createCursor, which
	 * the adapter then swaps in.
	 */
	SimpleCursorAdapter createAdapter(String constraint) {
		String[] from = { "special_column" };
		int[] to = { android.R.id.text1 };
        Cursor c = createCursor(constraint);
		final SimpleCursorAdapter adapter = new MyAdapter(getContext(), Utils.getDefaultSpinnerDropDownResourceID(), c, from, to);
		
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
            	Cursor cursor = createCursor(constraint.toString());
            	return cursor;
            }
        });
		return adapter;
	}
	/**
	 * Filtering is asynchronous and reports back through filterListener. With no adapter, the add
	 * button is simply hidden.
	 */
	void filter(CharSequence constraint) {
		if (getAdapter() != null)
			getAdapter().getFilter().filter(constraint, filterListener);
		else {
			addPlatformButton.setVisibility(View.GONE);
		}
	}
	Filter.FilterListener filterListener = new Filter.FilterListener() {
		@Override
		public void onFilterComplete(int count) {
			// The add button appears only when the checkbox is on, the query returned zero rows
			// and the search text passes validateForDb as non-null. For example, typing a name
			// with no match while the checkbox is checked shows "add" for that name.
			String strKeywords = DatabaseConnector.validateForDb(searchEdit.getText().toString());
			if (chkShowUnaddedPlatforms.isChecked() && count == 0 && strKeywords != null) {
				addPlatformButton.setText(StringUtils.format(R.string.add_platform_button_text, strKeywords));
				addPlatformButton.setVisibility(View.VISIBLE);
			}
			else {
				addPlatformButton.setVisibility(View.GONE);				
			}
		}
    };
    /**
     * Adds fast-scroll sections to the list. The indexer reads special_column straight from the
     * current cursor and is rebuilt each time changeCursor swaps in a filtered cursor.
     */
    class MyAdapter extends SimpleCursorAdapter implements SectionIndexer {
		private CustomAlphabetIndexer	alphaIndexer;

		public MyAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			initAlphaIndexer();
		}

		void initAlphaIndexer() {
			alphaIndexer = null;
			if (getCursor() != null) {
				final int index = getCursor().getColumnIndex("special_column");
				alphaIndexer = new CustomAlphabetIndexer(new CustomAlphabetIndexer.ItemGetter() {
					@Override
					public int getSize() {
						return getCursor().getCount();
					}
					@Override
					public String getItem(int position) {
						// Moves the shared cursor; any code that relies on the cursor's position
						// must reposition it before reading.
						getCursor().moveToPosition(position);
						return getCursor().getString(index);
					}
				});
			}
		}
		
		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
			initAlphaIndexer();
		}

		@Override
		public int getPositionForSection(int section) {
			// With no cursor there is no indexer, so every section maps to position 0.
			if (alphaIndexer != null) {
				return alphaIndexer.getPositionForSection(section);
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			if (alphaIndexer != null) {
				return alphaIndexer.getSectionForPosition(position);
			}
			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = null;
			if (alphaIndexer != null) {
				sections = (String[]) alphaIndexer.getSections();
			}
			// Returns an empty array rather than null when there is no indexer or it reports no
			// sections.
			if (sections == null) {
				sections = new String[0];
			}
			return sections;
		}

	}
	public PlatformChooserListener getListener() {
		// The hosting activity must implement PlatformChooserListener; otherwise the cast throws
		// ClassCastException.
		return (PlatformChooserListener)getActivity();
	}
	private String getPlatformName(int position) {
		getCursor().moveToPosition(position);
        return DatabaseConnector.getString(getCursor(), "special_column");
	}
	/**
	 * An id of zero or less is treated as a supported platform that has no platforms-table row
	 * yet. It is inserted, or, if the insert fails, fetched by name and updated with the supported
	 * data. If both fail, an error toast is shown and the dialog stays open. Otherwise the
	 * platform is read directly from the cursor row. The listener always gets the spinner's view
	 * id before the dialog is dismissed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Platform platform;
		if (id <= 0) {
			SupportedPlatform supportedPlatform = getSupportedDAO().readFromCursor(getCursor(), position);
			if (supportedPlatform.getId() == 0) {
				throw new RuntimeException("supportedPlatform: " + supportedPlatform.getName() + " has 0 id");
			}
			
			Utils.MyLog.d(getClass(), "Oops platform not added yet. Let's try to add it.");
			id = getDao().insertEntry(supportedPlatform);
			platform = null;
			if (id <= 0) {
				Utils.MyLog.d(getClass(), "Hmmm added the platform was not successful. " +
						"Let's try fetch it and updating it with the correct data.");
				String platformName = getPlatformName(position);
				platform = getDao().fetchEntry(platformName);
				if (platform != null) {
					platform.setSupportedPlatform(supportedPlatform);
					if (!getDao().updateEntry(platform)) {
						platform = null;
					}
				}
				if (platform == null) {
					String message = "error retrieving platform: " + platformName;
					Utils.MyLog.e(this.getClass(), message);
					MyToast.show(message);
					return;
				}
			} else {
				MyToast.newInstance().setGravity(Gravity.TOP).showLong("Platform Added successfully");
			}
			// After a successful insert, the Platform is built from the supported data and given
			// the new row id.
			if (platform == null) {
				platform = new Platform(supportedPlatform);
				platform.setId(id);
			}
		} else {
			platform = getDao().readFromCursor(getCursor(), position);
		}
		getListener().onPlatformSelected(getOrCreateArgs().getInt(VIEW_ID), platform);

		dismiss();
	}
	public SupportedDAO<SupportedPlatform> getSupportedDAO() {
	    return supportDAO;
    }

	public BaseDAO<Platform> getDao() {
		return dao;
	}
	
	/**
	 * Converts an adapter position into a child index of the visible rows. For example, if the
	 * first visible position is 10 and pos is 12, child 2 is returned; positions outside the
	 * visible range return null.
	 */
	public View getViewByPosition(int pos) {
	    final int firstListItemPosition = getListView().getFirstVisiblePosition();
	    final int lastListItemPosition = getListView().getLastVisiblePosition();

	    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	        return null;
	    } else {
	        final int childIndex = pos - firstListItemPosition;
	        return getListView().getChildAt(childIndex);
	    }
	}
	
	@TargetApi(11)
	private void startColorAnimation(View view, int position) {
		// ValueAnimator exists only from API 11, so on older devices the highlight is skipped.
		if (APIUtils.isCompatWithApiLevel11()) {
			animationHelper = new AnimationHelper(view, COLOR_START, COLOR_END);
			animationHelper.start();
		}
	}	
	@TargetApi(11)
	private class AnimationHelper implements Animator.AnimatorListener, AbsListView.OnScrollListener{
		int colorStart;
		View view;
		private ValueAnimator					colorAnim;

		public AnimationHelper(View view, int colorStart, int colorFrom) {
			this.colorStart = colorStart;
			this.view = view;
			
			colorAnim = (ValueAnimator) ObjectAnimator.ofInt(view, "backgroundColor",
			            this.colorStart, colorFrom);
			colorAnim.setDuration(1000);
			colorAnim.setEvaluator(new ArgbEvaluator());
			colorAnim.setRepeatCount(1);
			colorAnim.setRepeatMode(ValueAnimator.REVERSE);
			colorAnim.addListener(this);
			// This replaces any scroll listener already set on the list; onAnimationEnd removes it
			// again.
			getListView().setOnScrollListener(this);
		}
		public void start() {
			colorAnim.start();
		}
		public void cancel() {
			if (colorAnim != null && colorAnim.isRunning()) {
				colorAnim.cancel();
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The scroll listener is removed only while the fragment is visible; animationHelper
			// is cleared in every case.
			if (isVisible()) {
				getListView().setOnScrollListener(null);
			}
			animationHelper = null;
		}
		@Override
		public void onAnimationCancel(Animator animation) {
			onAnimationEnd(animation);
			// After a cancel, the background is set back to the start colour so the row does not
			// keep a partial tint.
			view.setBackgroundColor(colorStart);
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Zero is the idle scroll state; any other state, touch scroll or fling, cancels the
			// flash.
			if (scrollState != 0) {
				cancel();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		@Override
		public void onAnimationStart(Animator animation) {
			
		}
		
	}
	
	private ListView getListView() {
		return listView;
	}
}
