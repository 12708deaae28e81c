/*
 * Runs the shared screen for adding a game to a table, or editing one, with the table read from
 * the launch extras as GameTable under "gametable". Each component type compatible with that table
 * becomes a card. Games are copied into the cards by applyGameToViews and read back by getNewGame,
 * and that rebuilt game is compared with mSavedGame to detect unsaved edits. Box art, screenshot
 * and misc images live in the shared gameImages list, and each kind is shown by its own
 * GameImageAdapter found through recyclerviewMap. Search activities send their results back
 * through onNewIntent. onBaseCreate must set gameTable before initViews, because the cards and
 * adapters it builds are needed by every later binding, save or image call.
 */
package com.elrilin.vgcollectiontracker.library;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBomBImagesResult;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.google.GoogleImageInfo;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImage;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.CustomOnMenuItemClickListener;
import com.elrilin.vgcollectiontracker.library.assist.MyClipboardManager;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.ShowcaseViewHelper;
import com.elrilin.vgcollectiontracker.library.assist.SizeUnit;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants.ShowCaseViewConstants;
import com.elrilin.vgcollectiontracker.library.assist.Website;
import com.elrilin.vgcollectiontracker.library.assist.WebsiteHelper;
import com.elrilin.vgcollectiontracker.library.assist.WriteMode;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AddEditGameUtils;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.BarcodeComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.DescriptionComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.EditionComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.PlatformComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.ProductIDComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.RatingBarComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TimePlayedComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TitleComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.CursorCloseableExtension;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentManager;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentMap;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentType;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.fragment.ComponentManagerDialogFragment;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtDownloaderListener;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.SubGameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.dialogs.CropperDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.TimerDialog;
import com.elrilin.vgcollectiontracker.library.fragments.ImageInfoDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.ImageTagEditDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.CardUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import java8.util.J8Arrays;
import java8.util.Maps;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

/**
 * The activity implements the dialog and fragment callback interfaces itself, so the cropper,
 * timer, message, caption and component-manager dialogs can call straight back into it.
 */
@SuppressLint("InlinedApi")
public abstract class AddEditGame extends BaseActivity implements View.OnClickListener, CropperDialog.CropperDialogListener,
		TimerDialog.TimerDialogListener, MessageDialogFragment.MessageDialogFragmentListener,
		ImageTagEditDialogFragment.ImageCaptionEditListener, ComponentManagerDialogFragment.ComponentManagerListener {
	
	/**
	 * Request code for the website opened from openWebsite; onActivityResult matches it and then
	 * pastes copied clipboard text into the description.
	 */
	static final int WEBSITE_REQUEST_CODE = 147;
	/**
	 * Menu group of the "Edit ..." submenu entries; each entry's order is its index in
	 * EDITABLE_TABLES plus one, which startManageExtraTablesActivity(int) turns back into a table.
	 */
	static final int GROUP_EDIT_TABLES = 441;
	/**
	 * Menu group of the sub-image-tag choices built in initMenu; for this group the item id
	 * carries the BoxArtTag order that handleOnMenuItemClick passes to fromOrder.
	 */
	static final int GROUP_SUB_IMAGE_TAG = 50;
	
	/**
	 * Request code given to the delete-image MessageDialogFragment; onDialogButtonClick switches
	 * on it to know which prompt was answered.
	 */
	private static final int PROMPT_TO_DELETE_IMAGE = 57;
	private static final String ERROR_MESSAGE = "Error occurred. Failed to save game";
	/**
	 * Keys for the instance-state bundle; KEY_ROWID_ARRAY is written in onSaveInstanceState under
	 * the same string "rowIDList" that onBaseCreate reads back.
	 */
	public static final String KEY_SAVEDGAME = "savedGame", KEY_ROWID_ARRAY = "rowIDList",
			KEY_GAME_IMAGE_SELECTED_ID = "gameImageSelectedId",
			KEY_GAME_IMAGE_UNDER_CONSTRUCTION = "gameImageUnderConstructionId";
	public static final String KEY_STARTED_FROM_VIEW_GAME = "startedFromViewGame";
	public static final String KEY_GAME_IMAGES = "gameImages";
	public static String KEY_SCROLL_POS = "scroll_pos";
	protected static final String KEY_ISEDITING = "isEditing";
	 
	public static final String KEY_IMAGE_TYPE = "image_type";
	public static final String KEY_GAME_TITLE = "gametitle";
	protected static final String TAG = AddEditGame.class.getSimpleName();
	

	/**
	 * Evaluated once, when the class loads, so it keeps that year for the life of the process.
	 */
	public static final int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Both dividers are passed to ImageUtils.getRightImageSizeList in initOptions to work out the
	 * image size for the rows.
	 */
	public static final float divider01 = 3.0f;
	public static final float divider02 = 2.1f;
	
	public static final int MIN_DAY = 1;
	public static final int MIN_MONTH = 0;
	public static final int MIN_YEAR = 1971;
	public static final String FOR_IMAGES = "for_images";

	
	/**
	 * True when the launch table is the wish table; addAnother uses it to choose between a blank
	 * WishGame and a blank OwnedGame.
	 */
	protected boolean AddEditGameWishList;
	protected CropperDialog cropper;
	protected NestedScrollView nestedScrollView;	
	
	// for restoring Activity's state
	protected GameImage mGameImageUnderConstruction;		
	/**
	 * Baseline for change detection: the last game loaded or saved, compared with the game rebuilt
	 * from the views in isAllDataSaved.
	 */
	protected Game mSavedGame=null;
	
	protected boolean defaultBg;
	/**
	 * Database id of the game shown; it is 0 when no game has been stored yet, and insertGame
	 * replaces it with the new row id.
	 */
	protected long rowID;
	/**
	 * Index of the current game in rowIDList; browse moves it and the subtitle shows it one-based.
	 */
	protected int position;
	/**
	 * Id of the image that the cropper or the delete prompt acts on; onDialogButtonClick sets it
	 * back to 0 after the prompt is answered.
	 */
	private long mGameImageSelectedId;
	private Menu optionsMenu;

	/**
	 * hasExtrasForEditing is true only when the activity was started with a row id array, meaning
	 * it was opened to edit existing games.
	 */
	protected boolean hasExtrasForEditing = false, hasExtras = false;
	/**
	 * True once the shown game exists in the table; saveGame uses it to choose between update and
	 * insert.
	 */
	protected boolean isEditing = false;	
	/**
	 * DAO for the launch table; it is set only when the extras carried a game table.
	 */
	private BaseGameDAO<?> dao;
	protected GameTable gameTable;
	protected Bundle extras;
	protected ViewGroup componentList;
	/** Components represents every button, textview etc. that can added to a table*/
	protected ComponentMap componentMap = new ComponentMap();
	
	/**
	 * Boxed copy of the row id array the activity was launched with, used for next and previous
	 * browsing.
	 */
	protected ArrayList<Long> rowIDList;
	protected DatabaseConnector dbConnector = DatabaseConnector.getInstance();
	protected GameImages gameImages = new GameImages();
	/**
	 * Restored from, or saved to, the state bundle under componentIdBundleKey.
	 */
	protected Bundle componententIdBundle;
	/**
	 * Result text set by insertGame or updateGame and shown by saveGameToTable after a save
	 * attempt.
	 */
	protected String message;
	private WebsiteHelper websiteHelper = new WebsiteHelper();
	

	/**
	 * LinkedHashMap keeps the order in which initViews registers sections, so refreshImages and
	 * onResume walk box art, screenshots, then misc.
	 */
	protected final HashMap<GameImageTag, RecyclerView> recyclerviewMap = new LinkedHashMap<>();
	/**
	 * Image options for each tag, built in initOptions; onCreateViewHolder reads the failure
	 * placeholder from here to size the loading view.
	 */
	protected final HashMap<GameImageTag, DisplayImageOptions> displayImageOptionsMap = new LinkedHashMap<>();
	protected final GameImagesDAO gameImagesDAO = new GameImagesDAOImpl();

	String componentIdBundleKey = "a;";
	
	/**
	 * Called when a queued image download finishes. The in-memory copy is updated only when the
	 * image belongs to the game currently shown, because browse may have moved to another game
	 * since the download was queued. It then copies the new file path and rebinds just that row.
	 */
	private GameArtDownloaderListener gameArtDownloaderListener = new GameArtDownloaderListener(this,(successImage,realDownload)->{	
		if (mSavedGame != null
				&& mSavedGame.getId() == successImage.getGameId()) {
			GameImage fromListToUpdate = gameImages
					.getGameImageById(successImage.getImageId());
			fromListToUpdate.setImagePath(successImage.getImagePath());
			GameImageAdapter adapter = getGameImageAdapter(successImage
					.getImageTag());

			final int pos =adapter.
					getItemPosition(fromListToUpdate);
			// getItemPosition returns -1 when the adapter's list has no image with this key, so
			// the row is only logged and not rebound.
			if (pos >= 0) {
				Utils.MyLog.d(TAG, "gameArtDownloaderListener notifyItemChanged: "
						+ fromListToUpdate);
				adapter
						.notifyImageChanged(pos);
			} else {
				Utils.MyLog.e(TAG, "gameArtDownloaderListener pos=" + pos + "image: " + fromListToUpdate);
			}
		} 
	});
	
	/**
	 * Adds the pending image to memory first, then inserts it. If the insert fails, the image is
	 * removed again by id and an error is posted to the handler. If it succeeds, the adapter for
	 * its tag is told new rows exist. A download is queued whenever startSingleDownload is true.
	 */
	protected void saveGameImageUnderconstruction(boolean startSingleDownload) {
		if (mGameImageUnderConstruction != null) {
			gameImages.addGameImage(mGameImageUnderConstruction);
			boolean success = gameImagesDAO
					.insert(mGameImageUnderConstruction);

			if (!success) {
				 gameImages
						.removeGameImageById(mGameImageUnderConstruction
								.getImageId());
				 getHandler().post(() -> showMessageLong("Error saving: "
						+ mGameImageUnderConstruction.getImageSourceUri()));
			} else {
				GameImageAdapter adapter = getGameImageAdapter(mGameImageUnderConstruction.getImageTag());
				adapter
						.notifyNewImagesAdded();
			}
			if (startSingleDownload) {
				GameArtUtil.queue(
					mGameImageUnderConstruction);
			}
		}
	}

	protected void clearImageUnderConstruction() {
		mGameImageUnderConstruction =null;
	}
	
	/**
	 * Passes the current scroll offset to the settings activity so scrollToSavedPos can restore it
	 * when this screen is shown again.
	 */
	@Override
	protected void onLaunchSettingsActivity(Intent intent) {
		intent.putExtra(KEY_SCROLL_POS, getScrollPos());
	}
	
	/**
	 * Bundle.getInt returns 0 for a missing key, so nothing scrolls unless a positive offset was
	 * passed. The scroll is posted so that it runs after layout, and the extra is then removed
	 * from the intent.
	 */
	protected void scrollToSavedPos() {
		int scrollpos = extras.getInt(KEY_SCROLL_POS);
		if (scrollpos > 0) {
			Utils.MyLog.d(TAG,"scrollToSavedPos: "+scrollpos);
			nestedScrollView.post(() -> nestedScrollView.scrollTo(0, scrollpos));
		}
		getIntent().removeExtra(KEY_SCROLL_POS);
	}
	
	/**
	 * Sets up one image section: its add button opens the add-image popup for this tag, its header
	 * shows the plural label, and its RecyclerView gets an adapter.
	 */
	private void initImaqeSection(int layoutId, GameImageTag gameImageTag) {
		View root = findViewById(layoutId);
		View view = root.findViewById(R.id.addImage);
		view.setOnClickListener(v -> onAddImageClick(v, gameImageTag));
		((TextView) root.findViewById(R.id.textview)).setText(gameImageTag
			.getLabelPlural());
		initRecyclerView((RecyclerView) root.findViewById(R.id.recyclerview),
				gameImageTag);
	}

	/**
	 * Components are created first; the three initImaqeSection calls then fill recyclerviewMap,
	 * which getGameImageAdapter needs before any image can be refreshed or notified.
	 */
	protected void initViews(Bundle savedInstanceState){				

		nestedScrollView = (NestedScrollView) findViewById(R.id.rootScrollView);
		componentList = (ViewGroup) findViewById(R.id.component_list);
		initComponents(savedInstanceState);
		initImaqeSection(R.id.sectionCovers, GameImageTag.BOX_ART);
		initImaqeSection(R.id.sectionScreenshots, GameImageTag.SCREENSHOT);
		initImaqeSection(R.id.sectionMisc, GameImageTag.MISC);	
		View search=findViewById(R.id.searchBtn);
		search.setOnClickListener(this);
		registerForContextMenu(search);
	}

	
	/**
	 * Images can only be added once the game is stored, because insertGame is what links
	 * gameImages to the new game id; before that, only a message is shown.
	 */
	protected void onAddImageClick(View view, GameImageTag gameImageTag) {
		if(isEditing){
			PopupMenu popupMenu = new PopupMenu(AddEditGame.this, view);
			popupMenu.setOnMenuItemClickListener(item -> handleOnAddImageMenuItemClick(item, gameImageTag));	
			popupMenu.getMenuInflater().inflate(R.menu.popup_addgameimage_menu, popupMenu.getMenu());	
			initAddImageClickMenu(popupMenu.getMenu(),gameImageTag);
			popupMenu.show();
		}else{//is not editing!
			showMessage("Please save game before adding images!");
		}
	}

	/**
	 * Misc images can only be found with the internet search, so the two game-database entries are
	 * dropped from the popup for that tag.
	 */
	protected void initAddImageClickMenu(Menu menu, GameImageTag gameImageTag) {
		switch(gameImageTag){
			case MISC:
				menu.removeItem(R.id.popup_gb);
				menu.removeItem(R.id.popup_tgdb);
				break;
			default:
				break;
		}
	}
	
	public Collection<Component<? extends Game>> getComponents(){
		return componentMap.values();
	}
	
	/**
	 * Keeps only components whose parameter class equals cls exactly, so Game components are not
	 * returned for OwnedGame; this is why the bind methods make one pass for Game and a second
	 * pass for the subtype.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Game> Collection<Component<T>> getComponents(Class<T> cls){
		return StreamSupport.stream(getComponents())
				.filter(c  -> ((Component<?>) c).getParameterClass().equals(cls))
				.map(c -> (Component<T>) c).collect(Collectors.toList());
	}
	
	
	/**
	 * Looks up the single component registered under its class in initComponents; the unchecked
	 * cast holds because each entry is stored under its own component class.
	 */
	@SuppressWarnings("unchecked")
	public <X extends Component<? extends Game>> X findComponent(Class<X> clazz){
		return (X) componentMap.get(clazz);
	}
	
	
	ViewGroup createCardview(ViewGroup root) {
		ViewGroup inflate = (ViewGroup) getLayoutInflater().inflate(R.layout.cardview_compontent_part,
					root, false);
		return inflate;
	}	
	
	
	/**
	 * Builds one card per component type from ComponentManager, in its sorted order. Each card
	 * gets its title, styling, a new component wired to this activity, and that component's view.
	 * The component is registered in componentMap and the card is hidden when the manager marks
	 * the type invisible. Hidden cards are still created and registered, so binding and saving
	 * treat them like visible ones.
	 */
	void initComponents(Bundle savedInstanceState){
		if (savedInstanceState != null) {
			componententIdBundle = savedInstanceState
					.getBundle(componentIdBundleKey);
		} else {
			componententIdBundle = new Bundle();
		}
		ComponentManager componentManager = new ComponentManager(gameTable, getComponentTypes());
		for (ComponentType componentType : componentManager.getSortedValues()) {
			ViewGroup cardBody = createCardview(componentList);
			
			CardView cardRoot = (CardView) cardBody.findViewById(R.id.card_view);
			componentList.addView(cardBody);
			((TextView) cardBody.findViewById(R.id.cardview_title))
					.setText(componentType.getTitleUpperCase());
			CardUtils.handleStyling(cardRoot, !defaultBg);			
			ViewGroup componentContainer = (ViewGroup) cardBody.findViewById(R.id.component_container);
			Component<? extends Game> comp = componentType
					.newComponentInstance();
			comp.setActivity(this);
			comp.setExtras(extras);
			comp.setCardRoot(cardBody);
			// The listener lets a component leave the screen: the task runs at once when nothing
			// is unsaved, otherwise through the save or discard dialog; onManageTable goes the
			// same way.
			comp.setComponentListener(new Component.ComponentListener() {
				@Override
				public void leaveActivity(Runnable afterLeaveTask) {
					if (isAllDataSaved())
						afterLeaveTask.run();
					else
						onUnsavedDataDialog3(afterLeaveTask);
				}

				@Override
				public void onManageTable(Table table) {
					leaveActivity(() -> startManageExtraTablesActivity(table));
				}
			});
			View componentView = comp.onCreateView(getLayoutInflater(), componentContainer,savedInstanceState);
			
			componentContainer.addView(componentView);
			
			componentMap.put(componentType.getComponentClass(), comp);
			boolean isVisible = componentManager.isVisible(componentType);
			cardBody.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}

	}


	/**
	 * Returns an empty list when no game is stored; otherwise it reads the images of mSavedGame's
	 * id from the database.
	 */
	protected GameImages fetchGameImages() {
		return mSavedGame == null ? new GameImages()
				: new GameImagesDAOImpl().fetchEntry(mSavedGame
						.getId());
	}

	@Override
	protected Bundle onSaveExtras() {
		return getIntent().getExtras();
	}


	@Override
	protected ViewGroup getViewGroupForPadding() {
		return (ViewGroup) findViewById(R.id.overview_coordinator_layout);
	}


	@Override
	public void onPreBaseCreate() {

		setContentView(R.layout.add_edit_game);
	}
	
 	/**
 	 * Returns every component type compatible with the launch table; initComponents and the card
 	 * manager dialog both use this list.
 	 */
 	List<ComponentType> getComponentTypes(){
		return J8Arrays.stream(ComponentType.values()).filter(c->c.isCompatWith(gameTable)).collect(Collectors.toList());
	}
 	
 	/**
 	 * Images load at realImageSize, with placeholders of stubSize shown until they are ready.
 	 */
 	private DisplayImageOptions createOptions(BoxArtSize realImageSize,BoxArtSize stubSize){
		return new DisplayImageOptions.Builder()
		.showPlaceholders(stubSize)
		.targetSize(realImageSize)
		.build();
 
	}
 		
	/**
	 * Runs in this order: preferences and website menus, then gameTable and dao from the extras,
	 * then restore from saved state or read the launch extras. Views are built next, and only
	 * after that is a game loaded or defaults applied. isEditing, mSavedGame and rowID are read
	 * from the state only when they are still unset.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		defaultBg=prefs.getBoolean("default_background", true);
		websiteHelper.addInfoWebsites(websiteHelper.getWebsitesForGameInfo());
		websiteHelper.addSpecialWebsites(EnumSet.of(Website.GOOGLE));
		websiteHelper.setSpecialMenuId(R.menu.context_youtube_menu2);
		
		extras = getExtras( savedInstanceState);
		hasExtras = (extras != null);
		if (hasExtras ) { // has extras to start addeditgame
			gameTable = (GameTable) extras.getSerializable("gametable");
			if (gameTable != null) {
				AddEditGameWishList = gameTable == GameTable.GAME_WISH_TABLE;
				dao = DAOFactory.createGameDAO(gameTable);
			}
		}		
		// After rotation the ids come from the saved state; on a fresh start from the "rowIdArray"
		// launch extra; with neither, the screen adds a new game.
		long[] rowIDArray = null;
		
		// get rowIDARRAY to populate adapter
		if (savedInstanceState != null) {
			gameImages = savedInstanceState.getParcelable(KEY_GAME_IMAGES);// gameImages
			if (!isEditing)
				isEditing = savedInstanceState.getBoolean(KEY_ISEDITING);
			rowIDArray = savedInstanceState.getLongArray("rowIDList");
			// get Game object from savedInStanceState when rotating device
			if (mSavedGame == null)
				mSavedGame = savedInstanceState.getParcelable(KEY_SAVEDGAME);
			mGameImageSelectedId = savedInstanceState.getLong(KEY_GAME_IMAGE_SELECTED_ID);
			mGameImageUnderConstruction = savedInstanceState.getParcelable(KEY_GAME_IMAGE_UNDER_CONSTRUCTION);
			if (rowID == 0)
				rowID = savedInstanceState.getLong("_id");
			position = savedInstanceState.getInt("gamelistPosition");
		} else {
			if (hasExtras ) {
				rowIDArray = extras.getLongArray("rowIdArray");
				position = extras.getInt("gamelistPosition");
			} 
		}
		// Editing needs both extras and a row id list; an empty add screen has neither.
		hasExtrasForEditing = hasExtras && rowIDArray != null;
		initViews(savedInstanceState);			
			
		if (hasExtrasForEditing) {
			isEditing =true;
			rowIDList = new ArrayList<Long>(rowIDArray.length);
			// just to copy array:
			for (long rowIDItem : rowIDArray) {
				rowIDList.add(rowIDItem);
			}
			// The launch position selects which game of the list is shown first, for example
			// position 2 of ids [7, 9, 12] gives rowID 12.
			rowID = rowIDList.get(position);
			if (rowID > 0 && mSavedGame == null) {
				mSavedGame = getSavedGame(rowID);
				// After recreation the components restore their own views and gameImages came from
				// the bundle, so fresh data is fetched and bound only on a first start.
				if (savedInstanceState == null){
					gameImages = fetchGameImages();
					Utils.MyLog.d(TAG, "gameImages applygametoviews: "+gameImages);
					applyGameToViews(mSavedGame);
				}
			}			
		} else {			
			if (savedInstanceState == null) {
				// A title handed over by the launcher is written into the title card; setDefaults
				// then runs for every component.
				String gameTitle = extras.getString(KEY_GAME_TITLE);
				if (gameTitle != null) {
					findComponent(TitleComponent.class).setValue(gameTitle);
				}
				// Each component sets its defaults for a new game.
				StreamSupport.stream(getComponents()).forEach(
						component -> component.setDefaults());
			}				
		}
		initActionBarTitle();

		initActionBarSubtitle();
		scrollToSavedPos();
		
		
	}
	
	/**
	 * Refreshes all image lists, then lets the Game components bind the game, and then the
	 * components for its concrete subtype.
	 */
	protected void applyGameToViews(Game game) {
		if (game != null) {
			refreshImages();
			StreamSupport.stream(getComponents(Game.class)).forEach(component -> component.bindGameToView(game));
			
			if(game instanceof OwnedGame){
				OwnedGame ownedGame =(OwnedGame) game;
				StreamSupport.stream(getComponents(OwnedGame.class)).forEach(component -> component.bindGameToView(ownedGame));
			}else if(game instanceof WishGame){
				WishGame wishGame =(WishGame) game;
				StreamSupport.stream(getComponents(WishGame.class)).forEach(component -> component.bindGameToView(wishGame));
			}
		}
	}

	protected void initActionBarTitle() {	
		// The title depends only on whether the screen was opened with a row id list, not on
		// isEditing, so it stays "Add a Game" after the first save.
		String title =  (hasExtrasForEditing) ? "Edit Game"
							: "Add a Game";				
		getSupportActionBar().setTitle(title);
	}
	
	/**
	 * While editing, the subtitle adds the one-based position: index 2 of 5 games gives the table
	 * label followed by " 3/5".
	 */
	protected void initActionBarSubtitle(){
		String subtitle = Utils.formatString(gameTable.getLabelPlural());			
		if (hasExtrasForEditing && rowIDList!=null) {						
			subtitle += Utils.formatString(" %d/%d", position+1, rowIDList.size());
		}			
		getSupportActionBar().setSubtitle(subtitle);
	}

	protected void refreshImages(GameImageTag gameImagetag) {
		 getGameImageAdapter(gameImagetag).refresh();
	}
	
	
	/**
	 * Rebuilds the list of every registered tag and redraws its rows.
	 */
	protected void refreshImages(){
		Maps.forEach(recyclerviewMap, (imageTag, v) -> refreshImages
			(imageTag));
	}
	
 
	@Override
	protected void onToolbarSet() {
		setToolbarScrollingEnabled( false);		
	}
	
 

	/**
	 * Returns null for id 0. For owned games, the stored rating percentage is rounded to the
	 * rating bar's accuracy, so this copy holds a value the bar can show and read back.
	 * isAllDataSaved compares against this copy.
	 */
	protected Game getSavedGame(long id) {
		if (id == 0)
			return null;
		Game savedGame = DAOFactory.createGameDAO(gameTable).fetchGame(
				id,false);

		if (savedGame instanceof OwnedGame){

			int ratingPerc = ((OwnedGame) savedGame).getRatingPercentage();
			((OwnedGame) savedGame).setRatingPercentage(AddEditGameUtils.getRoundedRatingPercentage(		findComponent(RatingBarComponent.class).getAdvancedRatingBar().getAccurracy(), ratingPerc));
				
		}		
		if (VGCTApplication.isDeveloperMode())			System.out.println("getsavedgame():"+savedGame);
		return savedGame;
	}		
 
	@Override
	protected void onDestroy() {
		closeObjects();
		super.onDestroy();
	}
	
	/**
	 * Only components implementing CursorCloseableExtension are closed; the others hold nothing to
	 * release.
	 */
	protected void closeObjects(){
		StreamSupport.stream(getComponents())
				.filter(component -> component instanceof CursorCloseableExtension)
				.map(component -> (CursorCloseableExtension) component)
				.forEach(CursorCloseableExtension::close);
	}

	/**
	 * Adds front and back box art and every screenshot from the result. Each image is added to
	 * memory, then inserted, and removed again if the insert fails. The images that were inserted
	 * are queued as one batch. Each tag's adapter is notified once: for example a front cover plus
	 * three screenshots notifies the box art and screenshot adapters, but not misc.
	 */
	void downloadTGDBImages(TheGamesDBObject data) {
		
		TheGamesDBImage frontBoxArt = data
				.getFrontBoxArtInfo();
		TheGamesDBImage backboxArt= data.getBackBoxArtInfo();
		TheGamesDBImage[] screenShots = data.getScreens();

		
		List<GameImage> successImages = new ArrayList<>();
		
		if (frontBoxArt != null) {
			GameImage gameImagefront = gameImages
					.createNewGameImageAndAdd(GameImageTag.BOX_ART,
							IOUtils.MediaSubDirectory.THEGAMESDB,BoxArtTag.FRONT);
			
			gameImagefront.setImageSourceUri(frontBoxArt
					.getImageURL());
			boolean succes = gameImagesDAO
					.insert(gameImagefront);
			if (succes){
				successImages.add(gameImagefront);
			} else {
				gameImages.removeGameImageById(gameImagefront
						.getImageId());
			}
		}
		
		
		if (backboxArt != null) {
			GameImage gameImageback = gameImages
					.createNewGameImageAndAdd(GameImageTag.BOX_ART,
							IOUtils.MediaSubDirectory.THEGAMESDB,BoxArtTag.BACK);
			
			gameImageback.setImageSourceUri(backboxArt
					.getImageURL());
			boolean succes = gameImagesDAO
					.insert(gameImageback);
			if (succes) {
				successImages.add(gameImageback);
			} else {
				gameImages.removeGameImageById(gameImageback
						.getImageId());
			}
			
		}	
		
		
		if (!Utils.isEmpty(screenShots)) {
			for (TheGamesDBImage screenshot : screenShots) {
				GameImage gameImageScreenshot = gameImages
						.createNewGameImageAndAdd(GameImageTag.SCREENSHOT,
								IOUtils.MediaSubDirectory.THEGAMESDB,null);
				gameImageScreenshot
						.setImageSourceUri(screenshot.getImageURL());
				boolean succes = gameImagesDAO
						.insert(gameImageScreenshot);
				if (succes) {
					successImages.add(gameImageScreenshot);
				} else {
					gameImages
							.removeGameImageById(gameImageScreenshot
									.getImageId());
				}
			}
		}
		
		if (successImages.size() > 0) {
			GameArtUtil.queue(successImages);
		
			for (GameImageTag item : GameImageTag.values()) {
				if (StreamSupport.stream(successImages).anyMatch(g -> g.getImageTag() == item)) {
					getGameImageAdapter(item)
							.notifyNewImagesAdded();
				}
			}
		}
		

	}

	/**
	 * Stores one image from the Google result under the given tag, queues its download and
	 * notifies that tag's adapter; a null URL only shows an error message.
	 */
	void downloadGoogleImages(Bundle extras,GoogleImageInfo googleImageInfo,
			GameImageTag tag) {
		String url = googleImageInfo.getImageUrl();
		extras.getBoolean("cropAfterDownload");
		Utils.MyLog.d(TAG,"--url form extras: " + url+ "--");
		if (url != null) {
			GameImage gameImage = gameImages
					.createNewGameImage(tag,
							IOUtils.MediaSubDirectory.INTERNET, null,
							true);
			gameImage.setImageSourceUri(url);
			boolean success = gameImagesDAO.insert(gameImage);
			if (success) {
				GameArtUtil.queue(
						Collections.singleton(gameImage));
				getGameImageAdapter(tag)
						.notifyNewImagesAdded();
			} else {
				gameImages.removeGameImageById(gameImage
						.getImageId());
			}
		} else {
			showMessageLong("could not retrieve image");
		}
	}

	/**
	 * Result activities return here. Extras are checked in the order TheGamesDB, Google image,
	 * barcode, GiantBomb, and only the first match is handled. Each handled extra is removed from
	 * the incoming intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Utils.MyLog.d(TAG,"onNewIntent()");
		Bundle extras = intent.getExtras();
		boolean hasGoogleImageInfoExtra =( extras != null && extras.getParcelable("googleImageInfo")!=null);
		boolean hasTgdbObjectExtra = ( extras != null && extras.getParcelable("thegamesdbObject")!=null);
		boolean hasBarcodeExtra = ( extras != null && extras.containsKey("com.elrilin.vgcollectiontracker.library.BARCODE"));
		boolean hasGiantBombRelease = (extras != null && extras.getParcelable("giantbombrelease") != null);
		
		// The image tag says which section a Google image belongs to; without it the Google result
		// cannot be placed and an error toast is shown.
		GameImageTag imageTag = extras != null ? (GameImageTag) extras.getSerializable(KEY_IMAGE_TYPE) : null;
		Utils.MyLog.d(TAG,"onNewIntent: "+imageTag);
		if (hasTgdbObjectExtra) {
			TheGamesDBObject data = (TheGamesDBObject) extras.getParcelable("thegamesdbObject");
			if (data != null){ 
				
				// Every component takes what it can use from the TheGamesDB result before its
				// images are stored.
				StreamSupport.stream(getComponents()).forEach(
						component -> component.bindTheGamesDBToView(
								data));
				
				downloadTGDBImages(data);
				intent.removeExtra("thegamesdbObject");
			}
		}else if(hasGoogleImageInfoExtra){
			GoogleImageInfo googleImageInfo = (GoogleImageInfo) extras
					.getParcelable("googleImageInfo");

			if (googleImageInfo != null) {
				if (imageTag != null) {
					
					downloadGoogleImages(extras, googleImageInfo, imageTag);

					intent.removeExtra("cropAfterDownload");
					intent.removeExtra("googleImageInfo");
				} else {
					Utils.MyLog.e(TAG, "onNewInten: imageTag==null");
					MyToast.newInstance().showLong(R.string.error_unknown);
				}
			}
		} else if (hasBarcodeExtra) {
			// The scanned barcode goes straight into the barcode card.
			String barcode = intent.getStringExtra("com.elrilin.vgcollectiontracker.library.BARCODE");
			findComponent(BarcodeComponent.class).setValue(barcode);
			intent.removeExtra("com.elrilin.vgcollectiontracker.library.BARCODE");
		}else if(hasGiantBombRelease){
			GiantBombRelease data = (GiantBombRelease) extras.get("giantbombrelease");
			GiantBomBImagesResult gb_imagesResult = (GiantBomBImagesResult) extras
					.get("giantBombImagesResult");
			handleExtrasFromGiantBombSearch(data, gb_imagesResult);
			intent.removeExtra("giantbombrelease");
			intent.removeExtra("giantBombImagesResult");
		}

	}


	/**
	 * Same steps as downloadTGDBImages for a GiantBomb result: front, back and screenshots, with
	 * failed inserts rolled back. A null result does nothing.
	 */
	void downloadGBImages(GiantBomBImagesResult gb_imagesResult) {
		Utils.MyLog.d(getClass(),"downloadGBImages");
		if (gb_imagesResult == null) {
			return;
		}
		GiantBombImage frontCover = gb_imagesResult.getFrontCover();
		GiantBombImage backCover= gb_imagesResult.getBackCover();
		List<GiantBombImage> screenshots = gb_imagesResult.getScreenshots();
		
		List<GameImage> successImages = new ArrayList<>();
		
		if (frontCover != null) {
			GameImage gameImageFront = gameImages
					.createNewGameImageAndAdd(GameImageTag.BOX_ART,
							IOUtils.MediaSubDirectory.GIANTBOMB,BoxArtTag.FRONT);
			
			gameImageFront.setImageSourceUri(frontCover
					.getImageURL());
			boolean succes = gameImagesDAO
					.insert(gameImageFront);
			if (succes){
				successImages.add(gameImageFront);
			} else {
				gameImages.removeGameImageById(gameImageFront
						.getImageId());
			}
		}
		

		Utils.MyLog.d("test","addedFront");
		
		if (backCover != null) {
			GameImage gameImageBack = gameImages
					.createNewGameImageAndAdd(GameImageTag.BOX_ART,
							IOUtils.MediaSubDirectory.GIANTBOMB,BoxArtTag.BACK);
			
			gameImageBack.setImageSourceUri(backCover
					.getImageURL());
			boolean succes = gameImagesDAO
					.insert(gameImageBack);
			if (succes){
				successImages.add(gameImageBack);
			} else {
				gameImages.removeGameImageById(gameImageBack
						.getImageId());
			}
		}
		Utils.MyLog.d("test","addedBack");
		
		
		if (!Utils.isEmpty(screenshots)) {
			for (GiantBombImage screenShot : screenshots) {
				GameImage gameImageScreenshot = gameImages
						.createNewGameImageAndAdd(GameImageTag.SCREENSHOT,
								IOUtils.MediaSubDirectory.GIANTBOMB,null);
				gameImageScreenshot
						.setImageSourceUri(screenShot.getImageURL());
				boolean succes = gameImagesDAO
						.insert(gameImageScreenshot);
				if (succes) {
					successImages.add(gameImageScreenshot);
				} else {
					gameImages
							.removeGameImageById(gameImageScreenshot
									.getImageId());
				}
			}
		}
		Utils.MyLog.d("test","AddedScreens");
		
		// The inserted images are queued as one batch; only tags that gained at least one image
		// have their adapter notified.
		if (successImages.size() > 0) {
			GameArtUtil.queue(successImages);
			for (GameImageTag item : GameImageTag.values()) {
				if (StreamSupport.stream(successImages).anyMatch(g -> g.getImageTag() == item)) {
					getGameImageAdapter(item)
							.notifyNewImagesAdded();
				}
			}
		}
		
		
	}

	/**
	 * An empty GiantBombGame stands in for a missing game so that each component's
	 * bindGiantBombToView gets a non-null game. Focus then goes to the title.
	 */
	private void handleExtrasFromGiantBombSearch(GiantBombRelease data,GiantBomBImagesResult gb_imagesResult) {
		if (data.getGame() == null) {
			data.setGame(new GiantBombGame());
			Utils.MyLog.e(TAG,"handleExtrasFromGiantBombSearch; game==null");
		}
		StreamSupport.stream(getComponents()).forEach(
				component -> component.bindGiantBombToView(
						data,data.getGame()));
		
		downloadGBImages(gb_imagesResult);

		findComponent(TitleComponent.class).requestFocus();
	}
	
	 
	
	/**
	 * Uses no image under construction.
	 */
	protected SmallGameDetail getSmallGameDetail(){
		return getSmallGameDetail(null);
	}
	
	/**
	 * Collects title, platform and edition from the cards; openWebsite uses this detail to build
	 * website URLs.
	 */
	protected SmallGameDetail getSmallGameDetail(GameImage gameImageUnderconstruction ){
		return new SmallGameDetail(	 findComponent(TitleComponent.class).getValue(),
										getCurrentPlatform(),
										findComponent(EditionComponent.class).getValueString(),
										gameImageUnderconstruction		);
	}
	
	
	
	/**
	 * The timer's playtime is added to the value already in the time-played card.
	 */
	@Override
	public void onTimerStopped(int playTime) {
		 findComponent(TimePlayedComponent.class).incrementTimePlayed(playTime);
	}

	/**
	 * Stores everything onBaseCreate reads back. rowIDList is unboxed into a long array, for
	 * example [7, 9, 12] stays in the same order, so the restored position indexes the same game.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(componentIdBundleKey, componententIdBundle);
		outState.putLong(KEY_GAME_IMAGE_SELECTED_ID, mGameImageSelectedId);
		outState.putParcelable(KEY_GAME_IMAGE_UNDER_CONSTRUCTION,
				mGameImageUnderConstruction);
		outState.putParcelable(KEY_GAME_IMAGES, gameImages);
		outState.putBoolean(KEY_ISEDITING, isEditing);
		if (rowIDList != null) {
			long[] rowIDArray = new long[rowIDList.size()];
			int i = 0;
			for (long id : rowIDList) {
				rowIDArray[i] = id;
				i++;
			}
			outState.putLongArray(KEY_ROWID_ARRAY, rowIDArray);
		}
		if (mSavedGame != null)
			outState.putParcelable(KEY_SAVEDGAME, mSavedGame);
		outState.putInt("gamelistPosition", position);
		outState.putLong("_id", rowID);
	}



	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

 	
	/**
	 * The listener is resumed first, then images are re-read from the database. Rows still showing
	 * a loading holder whose download is no longer running are rebound, so they switch to the
	 * normal view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		gameArtDownloaderListener.resume();
		gameImages = fetchGameImages();
		Maps.forEach(recyclerviewMap, (gameImageTag, recyclerview) -> {
			GameImageAdapter adapter = getGameImageAdapter(gameImageTag);
			IntStreams.range(0, adapter.getItemCount())
					.forEach
				(pos -> {
					if (recyclerview.findViewHolderForAdapterPosition(pos) instanceof GameImageAdapter.CustomViewHolderLoading
							&& !GameArtUtil.isDownloading(adapter.getItemAtPosition(pos))) {
						adapter
							.notifyImageChanged
								(pos);
					}
				});

		});
	}

	/**
	 * The download listener is paused while the screen is not in the foreground; onResume catches
	 * up with downloads that finished meanwhile.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		gameArtDownloaderListener.pause();		
	}


	/**
	 * Keeps the menu for onShowcaseDestroyed. The edit menu is used when opened for editing, the
	 * add menu otherwise. One "Edit ..." entry is added per editable table, with order i + 1, for
	 * example the first table gets order 1.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.optionsMenu = menu;
		if (hasExtrasForEditing) {
			getMenuInflater().inflate(R.menu.ab_editgame_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.ab_addgame_menu, menu); 
		}
		SubMenu editTables = menu.findItem(R.id.editTables).getSubMenu();
		Table[] editableTables = VGCTConstants.EDITABLE_TABLES;
		for (int i = 0; i < editableTables.length; i++) {
			editTables
					.add(GROUP_EDIT_TABLES, 0, i + 1, "Edit "
							+ editableTables[i].getLabelPlural());
		}
		

		// Fills the find-description item with a submenu of game-info websites.
		websiteHelper.initWebsiteSubmenu(this, menu,
				websiteHelper.getInfoWebsites(), R.id.findDescription);
	 
		
		
		 return true;
	}

	/**
	 * Clears the form for a new game: a new image list, isEditing false, a blank game of the right
	 * kind bound to the views, component defaults applied, and focus on the title.
	 */
	protected void addAnother() {
		gameImages = new GameImages();
		isEditing =false;
		applyGameToViews(AddEditGameWishList ? new WishGame()
				: new OwnedGame());
		StreamSupport.stream(getComponents()).forEach(c -> c.setDefaults());		
		findComponent(TitleComponent.class).requestFocus();

	}
	
	protected int getScrollPos(){
		return nestedScrollView.getScrollY();
	}
	
	
	/**
	 * Forwards the launch extras plus the table, this activity's class and the scroll offset, so
	 * the categories screen can return here at the same place.
	 */
	protected void startManageExtraTablesActivity(Table table) {
		Intent intent = new Intent(this,
				getActivityClasses().getAddEditCategoriesClass());
		Bundle incoming_extras = getIntent().getExtras();
		if (incoming_extras != null && incoming_extras.size() > 0) {
			intent.putExtras(incoming_extras);
		}
		intent.putExtra("table", table);
		intent.putExtra(
				"source_activity", getClass());
		intent.putExtra(KEY_SCROLL_POS, getScrollPos());
		startActivity(intent);
	}
	
	/**
	 * orderId is a one-based menu order: order 1 opens EDITABLE_TABLES[0].
	 */
	protected void startManageExtraTablesActivity(int orderId) {
		startManageExtraTablesActivity(VGCTConstants.EDITABLE_TABLES[orderId - 1]);
	}
	
	/**
	 * Shows the unsaved-data dialog: discarding runs the task at once, saving runs it only if the
	 * save reports success.
	 */
	void onUnsavedDataDialog3(Runnable runnable) {
		onUnsavedDataDialog2((dialog, which) -> runnable.run()
				, (dialog, which) -> save(false,true,isSaved -> {
					if (isSaved) {
						runnable.run();
					}
				}  ));
	}

	/**
	 * The edit-table group is handled first, by menu order; the remaining items are matched by id.
	 * Items not handled here fall through to website handling and then to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getGroupId() == GROUP_EDIT_TABLES) {
			int menuId = item.getOrder();
			if (!isAllDataSaved()) {
				onUnsavedDataDialog3(() -> startManageExtraTablesActivity(menuId));		 
				return true;
			}
			startManageExtraTablesActivity(menuId);
			return true;
		}
		// the main overflow menu
		int itemId = item.getItemId();
		if (itemId == R.id.addAnother) {
			if (isAllDataSaved()) {
				addAnother();
			} else {
				onAddAnotherWhenUnsavedDataDialog();
			}
			return true;
		}
		if (itemId == R.id.manageCards) {
			showDialog(ComponentManagerDialogFragment.newInstance(gameTable, getComponentTypes()));
			return true;
		}
		if (itemId == R.id.next) {
			browse(Action.NEXT,true);						
			return true;
		}
		if (itemId == R.id.previous) {
			browse(Action.PREVIOUS,true);					 
			return true;
		}
		if (itemId == R.id.save) {
			save(false,true,null);			 
			return true;
		}
		// Settings is intercepted only when edits are unsaved; otherwise it falls through to the
		// base class, which launches it.
		if (itemId == R.id.settings && !isAllDataSaved()) {
			onUnsavedDataDialog2((dialog, which) -> launchSettingsActivity()
					,(dialog, which) -> {
						save(false, true, isSaved -> {
							if (isSaved) {
								launchSettingsActivity();
							}
						});
					});
			return true;
		}
		// While the find-description tutorial is on screen, the menu is closed and the tap
		// consumed; otherwise the tap reaches super, since the website check below skips this id.
		if (itemId == R.id.findDescription) {
			showTutorial(ShowCaseViewConstants.TUTORIAL_FIND_DESC,true,ShowCaseViewConstants.ADDGAME_FIND_DESC_SHOT_ID);
			if (isShowcaseShown()) {
				closeTheMenuPost(item);
				return true;
			}
		}
		if (!Utils.contains(itemId, R.id.settings,R.id.findDescription)
				&& websiteHelper.handleWebsiteMenu(item, websiteMenuListener)) {
			return true;
		}
		return super.onOptionsItemSelected(item);

	}
	
	/**
	 * openWebsite clears the clipboard before leaving, so any text found here was copied on the
	 * website; it replaces the description, and a toast says so.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == WEBSITE_REQUEST_CODE){
			 
			String copiedText = MyClipboardManager.getInstance().readFromClipboard();
			if(!Utils.isEmpty(copiedText)){
				DescriptionComponent descComponent = findComponent(DescriptionComponent.class);
				descComponent.setValue(copiedText);		 
				descComponent.requestFocus();
				MyToast.newInstance().showLong("Description overwritten!"); 
			}
		}
		 
	}
	
	
	
	/**
	 * Amazon and camelcamelcamel get the platform name stored for them in the platform table when
	 * one exists, instead of the platform name shown in the card.
	 */
	private void openWebsite(Website website, String title) {
		SmallGameDetail detail = getSmallGameDetail();
		String dbPlatform = detail.getPlatform();
		if(website == Website.AMAZON || 
				 website == Website.CAMELCAMELCAMEL){
			String replacement = new PlatformDAO().fetchAmazonPlatformName(dbPlatform);
			if(replacement !=null){
				dbPlatform =replacement;
			}
		}						 	
		String barcode = findComponent(ProductIDComponent.class).getValue();
		MyClipboardManager.getInstance().clearClipboard();
		Utils.openURLForResult(
						this,
						website.getURL(
								detail.getTitle(),detail.getEdition(),
								dbPlatform,barcode,title),WEBSITE_REQUEST_CODE);
	}
	
	/**
	 * Menu clicks on a website entry open that site with the extra query text.
	 */
	WebsiteHelper.WebsiteMenuListener websiteMenuListener = new WebsiteHelper.WebsiteMenuListener() {
		
		@Override
		public void onWebisiteClicked(Website website,String additionalQuery) {
			openWebsite(website,additionalQuery);		 
		}
	};
	
	/**
	 * Works only in edit mode. A move is allowed while the new index stays in the list: with 5
	 * ids, NEXT is refused at position 4 and PREVIOUS at 0. With directly set, unsaved edits first
	 * raise a dialog, whose buttons call back with directly false so the check is not repeated.
	 */
	protected void browse(Action nextOrPrev,boolean directly) {
 		if (hasExtrasForEditing) {
 			
 			boolean canSkip = false;
 			switch (nextOrPrev) {
 				case NEXT:
 					if (position < rowIDList.size() - 1) {
 						canSkip = true;
 					} 
					break;
				case PREVIOUS:
					if (position > 0) 
						canSkip = true;
					break;
				default:
					break;
			}
			
 			if(canSkip){
				if (directly && !isAllDataSaved()) {
					onBrowseWhenUnsavedDataDialog(nextOrPrev);
				} else {
					if (nextOrPrev == Action.NEXT) {
						position++;
					} else {
						position--;
					}
					// Game, images, views and subtitle are reloaded in this order, so
					// applyGameToViews refreshes adapters against the new image list.
					rowID = rowIDList.get(position);
					mSavedGame = getSavedGame(rowID);
					gameImages = fetchGameImages();
					applyGameToViews(mSavedGame); 
					initActionBarSubtitle();
 				}
			}else{
				showMessageShort("There is no "+nextOrPrev.getName()+" game available!");
			}
					
		}
	}
	
	/**
	 * The title is the only field checked, matching hasNoErrors.
	 */
	protected void errorHandler() {
		if ( findComponent(TitleComponent.class).isEmpty()){			 
				showEmptyTitleDialog();
		} 
	}

	protected void showEmptyTitleDialog() {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle(R.string.errorTitle);
			mBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			mBuilder.setMessage(R.string.errorMessage);
			mBuilder.setPositiveButton(R.string.ok, null);
			mBuilder.create().show();
	}
	
	 
	
	/**
	 * A save is allowed whenever the title card is not empty.
	 */
	protected boolean hasNoErrors() {
		return ( !findComponent(TitleComponent.class).isEmpty());
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.searchBtn) {
			openContextMenu(v);
		
		}else if (id == R.id.captureBarcodeBtn) {
	 
		}
		
	}

	/**
	 * Saves only with a title; otherwise the empty-title dialog explains why nothing happened.
	 */
	protected void save(boolean exit,boolean checkForDups,SaveGameListener listener) {
		if (hasNoErrors()) { // has no errors
			saveGameToTable(exit,checkForDups,listener);
		} else {
			errorHandler(); // e.g.: show error message
		}
	}
	
	/**
	 * The search button's context menu offers the game databases used to fill in details.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo); 
		if (v.getId() == R.id.searchBtn) {
			menu.setHeaderTitle("Find info using...");			
			getMenuInflater().inflate(R.menu.context_addeditgamesearchbtn_menu, menu); 
			
		}
	}
	
	/**
	 * Builds a confirmation for the selected image, with its caption when set and the file path
	 * when that file exists. The dialog cannot be cancelled, so the user must answer yes or no.
	 */
	private void promptToDeleteImage() {
		GameImage image = getGameImageSelected();
		MessageDialogFragment messageDialog = MessageDialogFragment
				.newInstance(PROMPT_TO_DELETE_IMAGE);
		messageDialog.setTitle("Delete Image?");
		StringBuilder message = new StringBuilder();
		String imageCaption = image.getImageCaption();
		message.append("Are you sure you want to delete this image "
				+ (imageCaption != null ? "(" + imageCaption + ")" : "")
				+ "?");

		File file = image.getFullImagePathFile();
		if (file != null && file.exists()) {
			message.append("\nThe following file will be deleted: \n");
			message.append(file.getPath());
		}

		message.append("\n\nWARNING: this cannot be undone.");
		messageDialog.setMessage(message.toString());
		messageDialog.setPositiveButton(R.string.yes);
		messageDialog.setNegativeButton(R.string.no);
		messageDialog.setCancelable(false);
		showDialog(messageDialog);
	}
	
	/**
	 * Opens the image with an ACTION_VIEW intent on the image's open link; file links also get an
	 * image MIME type.
	 */
	private void openGameCover(GameImage image) {
		Uri uri = image.createOpenLink();

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(uri);
		if ("file".equals(uri.getScheme()))
			intent.setType("image/*");

		startActivity(intent);
	}
	
	/**
	 * Search from the context menu passes no image tag, so the result list is only used to fill in
	 * game details.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.context_tgdb) {
			launchListActivity(VGCTApplication.getActivities()
					.getTheGamesDBSearchListClass(), null);
			return true;
		}else if (itemId == R.id.context_gb) {
			launchListActivity(VGCTApplication.getActivities()
					.getGiantBombSearchListClass(), 
					null);
			return true;
		}else{
			return super.onContextItemSelected(item);
		}
		
	}
 
	/**
	 * Platform text currently in the platform card.
	 */
	protected String getCurrentPlatform() {
		return findComponent(PlatformComponent.class).getValue();
	}
	
	/**
	 * Joins the non-empty parts: title "Halo", edition "Limited", platform "Xbox" and tag BOX_ART
	 * give "Halo Limited Xbox" followed by the box art label. MISC adds no suffix. An empty title
	 * returns null.
	 */
	protected String getGoogleSearchQuery(GameImageTag tag) {
		String title = findComponent(TitleComponent.class).getValue();
		if (!Utils.isEmpty(title)) {

			String edition = findComponent(EditionComponent.class)
					.getValueString();
			if (!Utils.isEmpty(edition)) {
				title = title + " " + edition;
			}
			String platform = getCurrentPlatform();
			if (!Utils.isEmpty(platform)) {
				title = title + " " + platform;
			}
			String suffix = null;
			switch (tag) {
			case MISC:
				break;
			default:
				suffix = tag.getLabel();
				break;
			}

			if (suffix != null) {
				title = title + " " + suffix;
			}
			return title;
		} else {
			return null;
		}
	}
	

	
	/**
	 * The new row id is written to both rowID and the game; 0 means the insert failed. On success
	 * the image list is linked to the new id and the game becomes the saved baseline.
	 */
	private boolean insertGame(Game gameToInsert, String successMessage) {
		beforeDML(gameToInsert);
		rowID = dao.insertGame(gameToInsert);
		gameToInsert.setId(rowID);
		if (rowID == 0) {
			message = ERROR_MESSAGE;
			return false;
		}
		gameImages.setGameId(gameToInsert.getId());
		message = successMessage;
		gameChanged(gameToInsert);
		return true;
	}
	
	private void beforeDML(Game game) {}
	
	/**
	 * After a successful write, later saves update, later change checks compare against this game,
	 * and subclasses are told through onGameSaved.
	 */
	private void gameChanged(Game gameToInsert) {
		isEditing =true;		
		mSavedGame = gameToInsert;
		onGameSaved(rowID);
	}	
 
	/**
	 * Updates the row named by the game's id; on success it becomes the saved baseline, as in
	 * insertGame.
	 */
	private boolean updateGame(Game gameToUpdate, String successMessage) {
		beforeDML(gameToUpdate);
		if (dao.updateGame(gameToUpdate, true,false)) {

			message = successMessage;
			gameChanged(gameToUpdate);
			return true;
		} else {
			message = ERROR_MESSAGE;
			return false;
		}
	}

	/**
	 * "Add again" calls saveGameToTable again with the duplicate check off, keeping the exit flag
	 * and listener.
	 */
	private void showGameAlreadyExistsDialog(final boolean exit,
			final SaveGameListener listener) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		String dialogTitle = "Game Already Exists!";
		String dialogMessage = StringUtils.format(
				"Game already exists in your %s.\nDo you want to add it again?",
				gameTable.getLabelPlural());
		mBuilder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(dialogTitle).setMessage(dialogMessage)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.add_again,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveGameToTable(exit,false,listener);
							}
						});
		mBuilder.create().show();
	}

	/**
	 * In edit mode isEditing is forced true, so saveGame updates. The rebuilt game is saved only
	 * when it differs from the baseline and is not empty; otherwise the listener gets success and
	 * nothing is written. A duplicate found for a new game opens the confirmation dialog, and the
	 * listener waits for that second pass.
	 */
	protected void saveGameToTable(final boolean exit,boolean doCheckForDuplicate,final SaveGameListener listener) {
		if (hasExtrasForEditing)
			isEditing = true;
	
		Game currGame = null;
		try {
			currGame = getNewGame();
		} catch (IllegalArgumentException e) {
			Utils.sendCrash(this, e);
			return;
		}
		Utils.MyLog.d(getClass(),"saveGameToTable: "+currGame.getId());
		if (isAllDataSaved(currGame)) {
			showMessageShort(StringUtils.format(
					R.string.alreadyUpToDate, "Game"));
			if(listener!=null){
				listener.onGameSaved(true);
			}
			return;
		}

		boolean canSave;
		// Duplicates are looked up only for new games and only when the caller asks for it.
		if (doCheckForDuplicate && isEditing == false && dao.doesGameExist(currGame)) {
			showGameAlreadyExistsDialog(exit, listener);
		} else {
			canSave =saveGame(currGame  );
			if(canSave && exit){
				startSourceActivityIfAvailable();
			}		
			showMessageShort(message);
			if (listener != null) {
				listener.onGameSaved(canSave);
			}
		}
	}

	/**
	 * Inserts when the game is new and the screen was not opened for editing, and updates once
	 * isEditing is set. The third branch returns false without writing.
	 */
	private boolean saveGame(Game currGame  ) {
		if (!isEditing && !hasExtrasForEditing) {
			return insertGame(currGame, "Game Added succesfully!");
		} else if (isEditing) {
			return updateGame(currGame, "Game Updated succesfully!");
		} else {
			return false;
		}
	}

 
	/**
	 * Builds a fresh game of the table's type from the card values. When editing, it carries rowID
	 * so that updateGame targets that row and equals can match mSavedGame. Game components bind
	 * first, then those for the concrete subtype.
	 */
	protected Game getNewGame() throws IllegalArgumentException  {
		Game newGame= gameTable.newGameInstance();
		if (isEditing ) {
			newGame.setId(rowID);
		}
		StreamSupport.stream(getComponents(Game.class)).forEach(component -> component.bindViewToGame(newGame));
		
		if(newGame instanceof OwnedGame){
			OwnedGame ownedGame =(OwnedGame) newGame;
			StreamSupport.stream(getComponents(OwnedGame.class)).forEach(component -> component.bindViewToGame(ownedGame));
		}else if(newGame instanceof WishGame){
			WishGame wishGame =(WishGame) newGame;
			StreamSupport.stream(getComponents(WishGame.class)).forEach(component -> component.bindViewToGame(wishGame));
		}		
		return newGame;
	}
 
	
	
	 
	/**
	 * Goes back to the game view when the launch extras say it was the source, passing the current
	 * position; otherwise it opens the main activity.
	 */
	protected void startSourceActivityIfAvailable() {
		if (extras != null
				&& extras.getBoolean(KEY_STARTED_FROM_VIEW_GAME)) {
			Intent newIntent = Utils.newIntentWithReload(
					getActivityClasses().getViewGameClass());
			newIntent.putExtras(extras);
			newIntent.putExtra("gamelistPosition", position);
			newIntent.putExtra("viewgame_source_activity", getClass());
			startActivity(newIntent);
		} else {
			startMainActivity();
		}
	}


	/**
	 * Queues the first tutorial once the activity's creation has finished.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		showTutorialPost(getFirstTutorialId());
	}

	@Override
	protected int getShotId() {
		return ShowCaseViewConstants.ADDGAME_EDIT_TABLES_SHOT_ID;
	}
	

	
	/**
	 * The Google list gets a query built by getGoogleSearchQuery and the tag, which comes back in
	 * onNewIntent to place the image.
	 */
	protected void launchGoogleSearchList(GameImageTag imageTag) {
		Class<?> clazz = getActivityClasses().getGoogleSearchListClass();
		Intent intent = new Intent(this,clazz);
		intent.putExtra("strSearch", getGoogleSearchQuery(imageTag));
		intent.putExtra(KEY_IMAGE_TYPE, imageTag);
		
		startActivity(intent);
	}

	private String getSearchQuery(Class<?> clazz) {
		return findComponent(TitleComponent.class).getValue();
	}

	/**
	 * Passes the title as the query, the selected platform id, the table, update mode and the
	 * image tag; a null tag means only details, not images, are wanted.
	 */
	protected void launchListActivity(Class<?> clazz,GameImageTag imageTag) {
		Intent intent = new Intent(this,
				clazz);
		intent.putExtra("strSearch",
				getSearchQuery(clazz));
		intent.putExtra(Table.PLATFORMS.getIdColumn(), findComponent(PlatformComponent.class).getSelectedItemId());
		intent.putExtra("gametable", gameTable);
		intent.putExtra("writeMode",
				WriteMode.UPDATE);
		intent.putExtra(KEY_IMAGE_TYPE, imageTag);
		startActivity(intent);
	}

   
	/**
	 * Back first steps through a tutorial that is showing. With no tutorial, it leaves at once
	 * when all data is saved and otherwise asks to save or discard.
	 */
	@Override
	public void onBackPressed() {
		if(isShowcaseShown()){
			showTutorial(moveToNextTutorialId());
		}else{
			if (isAllDataSaved()) {
				startSourceActivityIfAvailable();			 
			} else {
				onFinishActivityDialog();
			}			
		}
	}
	
	/**
	 * Counts as saved when the rebuilt game equals the baseline, or when it is empty, so an
	 * untouched blank form never raises the unsaved dialog.
	 */
	protected boolean isAllDataSaved(Game newGame){
		if(VGCTApplication.isDeveloperMode()){
			Utils.MyLog.d(TAG,"newGame: "+newGame);			
			Utils.MyLog.d(TAG,"savedGame: "+mSavedGame);
		}
		return (mSavedGame != null && mSavedGame.equals(newGame))||newGame.isEmpty();		
	}
	 
	
	/**
	 * Discard browses at once; save browses only after a successful save, with directly false so
	 * the check is not repeated.
	 */
	protected void onBrowseWhenUnsavedDataDialog(Action action) {	
		onUnsavedDataDialog2((dialog, which) -> browse(action,false)
				,(dialog, which) -> save(false, true, isSaved -> {
					if (isSaved) {
						browse(action,false);	}  }));
	}
	
	/**
	 * If the game cannot be rebuilt, the data is reported as saved, so the screen can still be
	 * left after the error toast.
	 */
	protected boolean isAllDataSaved() {
		Game newGame;
		try {
			newGame = getNewGame();
		} catch (IllegalArgumentException e) {
			new MyToast().showLong("Severe error occurred! Please contact developer!");
			return true;
		}
		return isAllDataSaved(newGame);
	}
	
	
	/**
	 * Uses the single-button dialog, whose listener clears the form without saving.
	 */
	protected void onAddAnotherWhenUnsavedDataDialog() {
		onUnsavedDataDialog((dialog,which) -> addAnother());
	}
  
	
	protected void onUnsavedDataDialog2(DialogInterface.OnClickListener notSave,DialogInterface.OnClickListener doSave) {
		mDialogUtils.getUnsavedDataWarningDialog(notSave, doSave).show();
	}
	
	/**
	 * Discarding leaves for the source screen; saving passes exit true, so saveGameToTable leaves
	 * after a successful write.
	 */
	protected void onFinishActivityDialog() { 
			onUnsavedDataDialog2((dialog,which)->startSourceActivityIfAvailable(),(dialog,which)->save(true,true,null));		 
	}
		

	 
	protected void onUnsavedDataDialog(DialogInterface.OnClickListener listener) {
			mDialogUtils.getUnsavedDataWarningDialog(		listener).show();		
	}

	protected void startMainActivity() {
		Intent newIntent = Utils.newIntent(getActivityClasses().getMainActivityClass());
		newIntent.putExtra("gamelistPosition", position);
		startActivity(newIntent);
	}	
		
	/**
	 * While the cropper dialog, shown under the tag "cropper", is visible, the window background
	 * is not put back.
	 */
	@Override
	public void setBackground() {
		if(!isDialogShowing("cropper")){
			super.setBackground();
		}
	}

	private void removeBackground() {
		getWindow().setBackgroundDrawable(null);
	}

	/**
	 * Drops the window background before cropping, and clears the memory cache when the image
	 * file's size, converted with SizeUnit, is at least 1.0.
	 */
	private void freeMemory(GameImage gi){
		removeBackground();
 
		File file2crop = gi.getFullImagePathFile( );
		if (file2crop != null) {
			double fileSizeInMB = SizeUnit.MB.toKB(file2crop.length());
			if (fileSizeInMB >= 1.0) {
				clearMemoryCache();
			}
		}	
	}
	
	/**
	 * Records the image id first, because onCroppedImageSaved later finds the image through
	 * getGameImageSelected.
	 */
	protected void showCropperDialog(GameImage gameImage) {
		mGameImageSelectedId = gameImage.getImageId();
		freeMemory(gameImage);
		showDialog(CropperDialogFragment.newInstance(gameImage.getFullImagePath()), "cropper");
	}
	
	/**
	 * Sets up the showcase for the current tutorial step; TUTORIAL_CLOSE ends the step, and any id
	 * not listed here throws.
	 */
	@Override
	protected void showNextTutorial() {
		super.showNextTutorial();
		if (tutorialId == ShowCaseViewConstants.TUTORIAL_CLOSE) {
			return;
		}

		Utils.MyLog.d(getClass(), "ShowingNextTutorial");
		ShowcaseViewHelper helper = new ShowcaseViewHelper(this,
				getTutorialFragment(),
				shouldRunWholeTutorialScenario(), getShotId());
		switch (tutorialId) {
		case ShowCaseViewConstants.TUTORIAL_FIND_DESC:
			helper.setShotId(ShowCaseViewConstants.ADDGAME_FIND_DESC_SHOT_ID);
			helper.setTitle(R.string.showcase_addeditgame_find_desc_title);
			helper.setMessage(R.string.showcase_addeditgame_find_desc_message);
			break;
		case ShowCaseViewConstants.TUTORIAL_EDIT_TABLES:
			helper.setShotId(ShowCaseViewConstants.ADDGAME_EDIT_TABLES_SHOT_ID);
			helper.setTitle(R.string.showcase_addeditgame_edit_tables_title);
			helper.setMessage(R.string.showcase_addeditgame_edit_tables_message);
			break;
		default:
			throw new RuntimeException("wrong tutorialId");
		}
		helper.apply();
	}
	
	@Override
	public int[] getTutorialScenario() {
		return new int[] { ShowCaseViewConstants.TUTORIAL_EDIT_TABLES, ShowCaseViewConstants.TUTORIAL_CLOSE,
				ShowCaseViewConstants.TUTORIAL_FIND_DESC, ShowCaseViewConstants.TUTORIAL_CLOSE};
	}
	
	@Override
	protected void onShowcaseDestroyed(int scenarioIndex) {
		super.onShowcaseDestroyed(scenarioIndex);
		// With the four-entry scenario this fires only for index 3. It then opens the
		// find-description item the last step pointed at.
		if(scenarioIndex == getTutorialScenario().length-1){
			openTheMenu(optionsMenu, R.id.findDescription);
		}
	}

	/**
	 * Keeps the image path in the fragment arguments, so the dialog can be rebuilt after
	 * recreation. The host activity must implement CropperDialogListener, which AddEditGame does.
	 */
	public static class CropperDialogFragment extends DialogFragment {
		public static CropperDialogFragment newInstance(String path) {
			CropperDialogFragment f = new CropperDialogFragment();
			Bundle args = new Bundle();
			args.putString("path", path);
			f.setArguments(args);
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			CropperDialog dialog = new CropperDialog(getActivity());
			String path = getArguments().getString("path");

			dialog.setCropperDialogListener((CropperDialog.CropperDialogListener) getActivity());
			dialog.setPath(path);
			// The cropped image is written back to the same path it was read from.
			dialog.setCroppedImagePath(path);

			return dialog;
		}
	}
	

	/**
	 * Called after a save attempt; false covers both a failed write and a refused save.
	 */
	interface SaveGameListener{
		void onGameSaved(boolean success);
	}
 
	/**
	 * Works only for tags registered by initRecyclerView, which are box art, screenshots and misc.
	 */
	protected GameImageAdapter getGameImageAdapter(GameImageTag gameImageTag) {
		return (GameImageAdapter) recyclerviewMap.get(
				gameImageTag).getAdapter();
	}


	/**
	 * Sub-tag choices change the tag in memory and in the database. Other entries act on the image
	 * with the given id. Every path returns true, so the popup always treats the click as handled.
	 */
	private boolean handleOnMenuItemClick(MenuItem item, int position, long id){
		
		GameImage gameImageInfo = gameImages.getGameImageById(id);
		 
		if(item.getGroupId() == GROUP_SUB_IMAGE_TAG){
			gameImageInfo.setSubImageTag(BoxArtTag.fromOrder(item.getItemId()));
			gameImagesDAO.updateSubImageTag(gameImageInfo);
			return true;
		}
		
		int itemId = item.getItemId();
		if (itemId == R.id.context_crop) {
			showCropperDialog(gameImageInfo);
			return true;
		}
		if (itemId == R.id.context_open) {
			openGameCover(gameImageInfo);
			return true;
		}
		if (itemId == R.id.context_delete) {
			mGameImageSelectedId = gameImageInfo.getImageId();
			promptToDeleteImage();
			return true;
		}
		if (itemId == R.id.context_info) {
			ImageInfoDialogFragment frag = ImageInfoDialogFragment.newInstance(gameImageInfo);
			showDialog(frag, frag.getClass().getSimpleName());
			return true;
		}
		if (itemId == R.id.popup_set_label) {
			showDialog(ImageTagEditDialogFragment.newInstance(gameImageInfo));
			return true;
		}
		// The database and the in-memory list both move the main-cover flag; the whole box art
		// list is then redrawn, since two rows change.
		if (itemId == R.id.popup_set_as_main_cover) {
			gameImagesDAO.setMainCover(gameImageInfo);
			gameImages.changeMainCover(gameImageInfo.getImageId());
			getGameImageAdapter(GameImageTag.BOX_ART).refresh();
			return true;
		}
		if (itemId == R.id.popup_download_image_source_uri) {
			downloadGameImage(gameImageInfo);
			return true;
		}
				
		return true;
	}
	
	

	/**
	 * Queues a fresh download and rebinds the row, so getItemViewType now returns the loading type
	 * for it.
	 */
	void downloadGameImage(GameImage gameImageInfo) {
		GameArtUtil.queue(
				gameImageInfo);
		GameImageAdapter adapter = getGameImageAdapter(gameImageInfo
				.getImageTag());
		adapter.notifyImageChanged(adapter.getItemPosition(gameImageInfo));
	}
	
	/**
	 * Removes entries that do not apply to this image. Main cover is offered only for box art that
	 * is not already main. Sub-image tags are offered only for box art, as a single-choice list
	 * starting with "None", with the current tag checked.
	 */
	void initMenu(Menu menu, int position, long id,GameImageTag tag){
		GameImage gameImageInfo = gameImages.getGameImageById(id);	


		if (gameImageInfo.isMainCover() || tag != GameImageTag.BOX_ART ) {
			menu.removeItem(R.id.popup_set_as_main_cover);
		}

		if (tag != GameImageTag.BOX_ART) { // show only for boxart imagess
			menu.removeItem(R.id.popup_set_sub_image_tag);
		} else {
			SubGameImageTag currentSubImageTag = gameImageInfo
					.getSubImageTag();

			SubMenu set = menu.findItem(
					R.id.popup_set_sub_image_tag)
					.getSubMenu();

			set.add(GROUP_SUB_IMAGE_TAG, 0, 1, "None");
			J8Arrays.stream(BoxArtTag.values())
					.forEach(
							sit -> {
								set.add(GROUP_SUB_IMAGE_TAG, sit.getOrder(),sit.getOrder() + 1,sit.getLabel());
							});
			set.setGroupCheckable(GROUP_SUB_IMAGE_TAG, true, true);
			if (currentSubImageTag == null) {
				set.getItem(0).setChecked(true);
			} else
				set.getItem(
						currentSubImageTag.getOrder())
						.setChecked(true);

		}
		// Manual download is offered only when saving box art is enabled, the image has no local
		// file, and it has a source URL.
		if (!VGCTApplication.isSaveBoxArtEnabled()
				|| gameImageInfo.getImagePath() != null
				|| gameImageInfo
						.getImageSourceUriAsGameImageUrl().isEmpty()) {
			menu.removeItem(R.id.popup_download_image_source_uri);
		}
		if (!VGCTApplication.isSaveBoxArtEnabled()){
			menu.removeItem(R.id.context_crop);		
		}
	
	}
	
	
	
	/**
	 * The caption is saved in memory and in the database, then only that row is redrawn.
	 */
	@Override
	public void onImageCaptionChanged(String caption, long gameImageId) {
		GameImage gameImage = gameImages.getGameImageById(gameImageId);
		gameImage.setImageCaption(caption);
		gameImagesDAO.updateCaption(gameImage);
		GameImageAdapter adapter = getGameImageAdapter(gameImage.getImageTag());		
		adapter.notifyImageChanged(adapter.getItemPosition(gameImage));
	}
	
	
	/**
	 * The listener carries the row's position and image id into handleOnMenuItemClick.
	 */
	private void openMenu(View view,int position, long id,GameImageTag tag) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.setOnMenuItemClickListener(new CustomOnMenuItemClickListener(position,id) {

			@Override
			public boolean onMenuItemClick(MenuItem item, int position, long id) {
				return handleOnMenuItemClick(item, position, id);
			}
		});
		popupMenu.getMenuInflater().inflate(R.menu.context_gamecoverimagebutton_menu, popupMenu.getMenu());
		initMenu(popupMenu.getMenu(),position,id,tag);
		popupMenu.show();
	}
	

	/**
	 * Sets up a horizontal strip whose rows open the image popup when tapped. It also registers
	 * the view in recyclerviewMap and builds the display options for its tag.
	 */
	void initRecyclerView(RecyclerView  recyclerview, final GameImageTag gameImageTag) {
		recyclerview.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		recyclerview.setHasFixedSize(false);
		recyclerview.addItemDecoration(new DividerItemDecoration(this,
				LinearLayoutManager.HORIZONTAL));
		GameImageAdapter gameImageAdapter = new GameImageAdapter(gameImageTag);
		gameImageAdapter
				.setOnViewHolderClickListener(new BaseCursorAdapter.OnViewHolderClickListener() {

					@Override
					public void onViewHolderClick(RecyclerView.ViewHolder viewHolder, int position, long id) {
						Utils.MyLog.d(TAG + "." + gameImageTag,
								"onViewHolderClick");

						openMenu(viewHolder.itemView, position, id, gameImageTag);		 
						
					}
				});
		recyclerview.setAdapter(gameImageAdapter);
		recyclerviewMap.put(gameImageTag,
				recyclerview
			 );
		initOptions(gameImageTag);
	}


	/**
	 * The target size comes from the two dividers; the placeholder size is derived from it by the
	 * tag.
	 */
	void initOptions(GameImageTag tag) {
		BoxArtSize realImageSize = ImageUtils.getRightImageSizeList(
				divider01,divider02
		);
		final BoxArtSize stubSize= tag.createStubSize(realImageSize);
		displayImageOptionsMap.put(tag,createOptions(realImageSize, stubSize));		
		
	}

	
 	/**
 	 * Starts the chosen image search for the section's tag; unknown items are still reported as
 	 * handled.
 	 */
 	protected boolean handleOnAddImageMenuItemClick(MenuItem item, GameImageTag gameImageTag) {
		int itemId = item.getItemId(); 
		if (itemId == R.id.context_internet_search) { 
			launchGoogleSearchList(gameImageTag);
			return true;
		} else if (itemId == R.id.popup_tgdb) {
			launchListActivity(VGCTApplication.getActivities()
					.getTheGamesDBSearchListClass(), gameImageTag);
			return true;
		} else if (itemId == R.id.popup_gb) {
			launchListActivity(VGCTApplication.getActivities()
					.getGiantBombSearchListClass(), 
					gameImageTag);
			return true;
		}else
			return true;
		 
		
	}
	
	/**
	 * Drops cached copies of the path so the cropped image is loaded again, stores the shorter
	 * path where possible, redraws that section and puts the window background back.
	 */
	@Override
	public void onCroppedImageSaved(String path) {
		showMessageLong(R.string.croppedimage_saved);
		IOUtils.deleteCache(path);
		getGameImageSelected().setImagePath(
				IOUtils.getShortImagePathIfPossible(path));
		refreshImages(getGameImageSelected().getImageTag());
		setBackgroundAsync();
	}

	GameImage getGameImageSelected() {
		return gameImages.getGameImageById(mGameImageSelectedId);
	}
	
	/**
	 * Falls back to the unknown-error text when the cropper gives no message.
	 */
	@Override
	public void onFailedToSaveImage(String message) {

		if (Utils.isEmpty(message)) {
			message = getString(R.string.error_unknown);
		}

		showMessageLong(message);
		Utils.MyLog.e(getClass(), "onFailedToSaveImage:" + message);

	}

	@Override
	public void onCropCancelled() {
		setBackgroundAsync();
	}

	/**
	 * The row position is found before the image leaves the list. The file and its cache are
	 * deleted and listeners told. The image is removed from memory and the database, the adapter's
	 * list is dropped, and its row removal is notified. If the main cover was deleted, the row of
	 * whichever image getMainCover returns now is redrawn.
	 */
	private void deleteImage(GameImage deleteImage) {

		GameImageAdapter adapter =  getGameImageAdapter
				(deleteImage.getImageTag());
		int pos =adapter.
				getItemPosition(deleteImage);
		final String imagepath = deleteImage.getFullImagePath();
		if (imagepath != null) {
			new File(imagepath).delete();
			IOUtils.deleteCache(imagepath);

			VGCTApplication.getListener().onImagesDeleted(Collections.singleton(imagepath));

		}

		boolean removedImageWasMain = deleteImage.isMainCover();
		gameImages.removeGameImageById(deleteImage.getImageId());
		gameImagesDAO.delete(deleteImage);
		adapter.invalidateData();
		adapter.notifyItemRemoved(pos);
		if (removedImageWasMain) {
			GameImage newMain = gameImages.getMainCover();
			if (newMain != null) {
				adapter.notifyImageChanged(adapter
						.getItemPosition(newMain));
			}
		}
		MyToast.newInstance().showLong(
				"Image deleted  successfully");
	}
	
	/**
	 * Only the delete prompt is handled; any answer clears the selected id, and only "yes"
	 * deletes.
	 */
	@Override
	public void onDialogButtonClick(MessageDialogFragment messageDialog, int requestCode,
			int which) {
		
		switch (requestCode) {
		case PROMPT_TO_DELETE_IMAGE:
			if (which == DialogInterface.BUTTON_POSITIVE) {
				GameImage deleteImage = getGameImageSelected();
				deleteImage(deleteImage);
				
			}
			mGameImageSelectedId = 0;
			break;			
			default:break;
		}
		
	}

	/**
	 * Hook for subclasses, called with the row id after each successful insert or update.
	 */
	protected void onGameSaved(long rowId) {}

	/**
	 * Lists the images of one tag, read lazily from the activity's gameImages and cached until
	 * invalidated. Each change method drops the cache before notifying, so the next read sees the
	 * current list. Rows whose download is running use a separate loading layout.
	 */
	public class GameImageAdapter extends RecyclerView.Adapter<MyViewHolder> {
		private List<GameImage> data;
		private BaseCursorAdapter.OnViewHolderClickListener onViewHolderClickListener;
		private BaseCursorAdapter.OnViewHolderLongClickListener onViewHolderLongClickListener;
		private final int ITEM_VIEW_TYPE_NORMAL = 0;
		private final int ITEM_VIEW_TYPE_LOADING = 1;
		@NonNull
		private final GameImageTag imageTag;
		private LayoutInflater inflater;

		GameImageAdapter(@NonNull GameImageTag imageTag) {
			this.imageTag = imageTag;
			inflater = getLayoutInflater();
			// Stable ids come from the image id, so rows keep their identity across refreshes.
			setHasStableIds(true);
		}

		@Override
		public long getItemId(int position) {
			return getItemAtPosition(position).getImageId();
		}

		private void invalidateData() {
			data = null;
		}

		private GameImage getItemAtPosition(int position) {
			return getData().get(position);
		}

		/**
		 * Matches by image key, not by object, because the cached list may hold other instances
		 * than the caller; returns -1 when the key is not found.
		 */
		public int getItemPosition(GameImage image) {
			return IntStreams.range(0, getItemCount())
					.filter(pos -> getData().get(pos).getImageKey().equals(image.getImageKey()))
					.findAny().orElse(-1);
		}

		public void notifyImageChanged(int position) {
			invalidateData();
			notifyItemChanged(position);
		}

		/**
		 * When no rows were cached, including after an earlier invalidation, the whole list is
		 * reloaded. Otherwise the new rows are treated as appended after the old ones: 2 cached
		 * rows growing to 5 means 3 inserted at index 2.
		 */
		public void notifyNewImagesAdded() {
			int oldSize = data != null ? data.size() : 0;
			invalidateData();
			if (oldSize == 0) {
				notifyDataSetChanged();
			} else {
				int newSize = getData().size();
				// The insert range begins at oldSize, right after the existing rows. The
				// count is the number of rows the rebuilt list gained.
				notifyItemRangeInserted(oldSize, newSize - oldSize);
			}
		}

		List<GameImage> getData() {
			if (data == null) {
				data = gameImages.getEntries(imageTag);
			}
			return data;
		}

		public void refresh() {
			invalidateData();
			notifyDataSetChanged();
		}

		/**
		 * The row type is decided at bind time from the download state, so queuing or finishing a
		 * download must be followed by a notify for the row to change layout.
		 */
		@Override
		public int getItemViewType(int position) {
			if (GameArtUtil.isDownloading(getItemAtPosition(position))) {
				return ITEM_VIEW_TYPE_LOADING;
			}
			return ITEM_VIEW_TYPE_NORMAL;
		}

		/**
		 * Normal rows show the image and its label. Loading rows get an indicator sized to the
		 * tag's failure placeholder, so the strip keeps its height while images load.
		 */
		@Override
		@NonNull
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			if (viewType == ITEM_VIEW_TYPE_NORMAL) {
				View view = inflater.inflate(R.layout.add_edit_game_gameimagerow, parent, false);
				return new CustomViewHolder(view);
			}
			if (viewType != ITEM_VIEW_TYPE_LOADING) {
				throw new RuntimeException("addeditgame onCreateViewHolder unexpected error");
			}
			View view = inflater.inflate(R.layout.add_edit_game_gameimagerow_loading, parent, false);
			CustomViewHolderLoading loadingHolder = new CustomViewHolderLoading(view);
			// size the loading indicator like the placeholder image
			Drawable imageOnFail = displayImageOptionsMap.get(imageTag).getImageOnFail();
			int width = imageOnFail.getIntrinsicWidth();
			int height = imageOnFail.getIntrinsicHeight();
			loadingHolder.loading.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			return loadingHolder;
		}

		/**
		 * Loading rows have nothing to bind; the click listeners are set only on normal rows.
		 */
		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
			if (getItemViewType(position) == ITEM_VIEW_TYPE_NORMAL) {
				CustomViewHolder viewHolder = (CustomViewHolder) holder;
				GameImage gameImage = getItemAtPosition(position);
				Utils.MyLog.d(getClass(), "onBindViewHolder: " + gameImage);
				rubens.displayImage(gameImage, viewHolder.gameImageView,
						displayImageOptionsMap.get(imageTag));
				viewHolder.gameImageLabel.setText(gameImage.getImageCaption());
				if (onViewHolderClickListener != null) {
					viewHolder.setOnViewHolderClickListener(onViewHolderClickListener);
				}
				if (onViewHolderLongClickListener != null) {
					viewHolder.setOnViewHolderLongClickListener(onViewHolderLongClickListener);
				}
			}
		}

		@Override
		public int getItemCount() {
			return getData().size();
		}

		void setOnViewHolderClickListener(BaseCursorAdapter.OnViewHolderClickListener onViewHolderClickListener) {
			this.onViewHolderClickListener = onViewHolderClickListener;
		}

		void setOnViewHolderLongClickListener(BaseCursorAdapter.OnViewHolderLongClickListener onViewHolderLongClickListener) {
			this.onViewHolderLongClickListener = onViewHolderLongClickListener;
		}

		class CustomViewHolder extends MyViewHolder {
			ImageView gameImageView;
			TextView gameImageLabel;

			CustomViewHolder(View view) {
				super(view);
				gameImageView = (ImageView) view.findViewById(R.id.gameimage);
				gameImageLabel = (TextView) view.findViewById(R.id.gameImageLabel);
			}
		}

		class CustomViewHolderLoading extends MyViewHolder {
			View loading;

			CustomViewHolderLoading(View view) {
				super(view);
				loading = view.findViewById(R.id.loading);
			}
		}
	}

	
	/**
	 * Browse direction; the name is used in the "There is no ... game available!" message.
	 */
	enum Action{
		NEXT("next"),PREVIOUS("previous");
		String name;
		private Action(String name) {
			this.name=name;
		}
		public String getName() {
			return name;
		}
	}



	 
	/**
	 * After the cards are rearranged, the activity is reloaded on the handler so that
	 * initComponents rebuilds them in the new order and visibility.
	 */
	@Override
	public void onComponentsChanged() {
		getHandler().post(() -> Utils.reload(this));
	}
	 

}
