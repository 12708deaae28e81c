/*
 * Binds GiantBomb release search results to a RecyclerView, picking one of three row layouts from
 * the write mode and from whether a progress entry exists for the item's id. In CREATE mode each
 * row asks the DefaultGameChecker whether the release already exists in the primary table or in
 * the other of collection and wish tables. Results are cached per adapter position in two
 * SparseArrays, filled by the checker listener or by onProgressUpdate when an addition completes.
 * Binding reads the cache, starts a check on a miss, and shows either a "checking" text, an "Added
 * (...)" status, or a progress row with a result icon. resetCache drops cached results so the next
 * bind checks again.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.BaseApiListAdapter;
import com.elrilin.vgcollectiontracker.library.api.DefaultGameChecker;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombListObject;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.WriteMode;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.assist.picasso.Rubens;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ISpecialTable;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class GiantBombReleaseAdapter extends BaseApiListAdapter<GiantBombListObject, GiantBombReleaseAdapter.ViewHolder> {

    /**
     * These three view types are mapped to layouts in getItemViewResID and to holder classes in
     * getNewHolder; both switches must cover the same values.
     */
    private static final int ITEM_VIEW_TYPE_MINIMAL = 0;
    private static final int ITEM_VIEW_TYPE_EXTRA = 1;
    private static final int ITEM_VIEW_TYPE_EXTRA_EXTENDED = 2;
    /**
     * Keyed by adapter position, not item id: a missing entry means "not checked yet", while true
     * or false is a finished result for the primary or secondary table.
     */
    @SuppressLint("UseSparseArrays")
    protected final SparseArray<Boolean> alreadyAddedBooleanArrayPrimary = new SparseArray<>();
    protected final SparseArray<Boolean> alreadyAddedBooleanArraySecondary = new SparseArray<>();
    protected LayoutInflater layoutInflater;
    /**
     * daoPrimary works on the configured table, daoSecondary on the other of collection and wish.
     */
    protected BaseGameDAO<?> daoPrimary, daoSecondary;
    protected DefaultGameChecker gameChecker;
    protected Context context;
    protected WriteMode writeMode;
    /**
     * Loaded only in CREATE mode; they are used only by ViewHolderExtra2 rows, which
     * getItemViewType returns only in CREATE mode.
     */
    protected Drawable ok, error;
    GiantBombBaseGame1 baseGame;
    /**
     * Progress entries keyed by the list object's id; may be null, which getProgressInfo
     * tolerates.
     */
    protected LongSparseArray<ProgressInfo> progressMap;
    protected RecyclerView listView;
    private DisplayImageOptions options;

    /**
     * Class that holds config parameters for the adapter
     */
    public static class Config {
        private final List<GiantBombListObject> items;
        private final GiantBombBaseGame1 baseGame;
        private final GameTable gameTable;
        private final DefaultGameChecker gameChecker;
        private final WriteMode writeMode;
        private final DisplayImageOptions options;
        private final LongSparseArray<ProgressInfo> progressInfoMap;


        /**
         * Constructor
         *
         * @param items           an {@link List} of {@link GiantBombListObject} items managed by the adapter
         * @param baseGame        the original game obtained with more details
         * @param gameTable       the primary game table
         * @param gameChecker     the checker for already added games
         */
        public Config(List<GiantBombListObject> items, GiantBombBaseGame1 baseGame, GameTable gameTable, DefaultGameChecker gameChecker, WriteMode writeMode, DisplayImageOptions options, LongSparseArray<ProgressInfo> progressInfoMap) {
            this.items = items;
            this.baseGame = baseGame;
            this.gameTable = gameTable;
            this.gameChecker = gameChecker;
            this.writeMode = writeMode;
            this.options = options;
            this.progressInfoMap = progressInfoMap;
        }

    }

    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    public WriteMode getWriteMode() {
        return this.writeMode;
    }

    /**
     * Create a new object based on given config
     */
    public GiantBombReleaseAdapter(Context context, Config config) {
        // The items become the base adapter's list, read below as gameList.
        super(config.items);
        this.context = context;
        this.writeMode = config.writeMode;
        this.baseGame = config.baseGame;
        this.options = config.options;
        this.progressMap = config.progressInfoMap;
        this.layoutInflater = LayoutInflater.from(context);

        this.daoPrimary = DAOFactory.createGameDAO(config.gameTable);
        // A collection table gets the wish table as secondary; any other table, including the wish
        // table, gets the collection table.
        this.daoSecondary = DAOFactory.createGameDAO(config.gameTable == GameTable.GAME_COLLECTION_TABLE ? GameTable.GAME_WISH_TABLE : GameTable.GAME_COLLECTION_TABLE);

        this.gameChecker = config.gameChecker;

        if (writeMode == WriteMode.CREATE) {
            Resources res = context.getResources();
            ok = res.getDrawable(R.drawable.ic_completed_success);
            error = res.getDrawable(R.drawable.ic_completed_failed);
        }
    }

    /**
     * Unknown types throw rather than inflating a default layout.
     */
    public int getItemViewResID(int itemType) {
        switch (itemType) {
            case ITEM_VIEW_TYPE_MINIMAL:
                return R.layout.giantbomb_release_list_row_update;
            case ITEM_VIEW_TYPE_EXTRA:
                return R.layout.giantbomb_release_list_row_create;
            case ITEM_VIEW_TYPE_EXTRA_EXTENDED:
                return R.layout.giantbomb_release_list_row_create_extended;
            default:
                throw new IllegalArgumentException("wrong type");
        }

    }

    /**
     * Redraws the item's row, then records a successful write in the cache for the table it went
     * to, so the row shows as added without a new check. For example, a completed entry whose
     * table equals daoPrimary's table sets the primary flag to true at that position; a different
     * non-null table sets the secondary flag; a null table records nothing.
     */
    public void onProgressUpdate(GiantBombListObject apiObj) {
        int position = gameList.indexOf(apiObj);

        refresh(position);

        ProgressInfo progressInfo = getProgressInfo(apiObj);

        if (progressInfo != null && progressInfo.isCompletedSuccess()) {
            GameTable actualTable = (GameTable) progressInfo.getTable();
            if (daoPrimary.getTable() == actualTable) {
                alreadyAddedBooleanArrayPrimary.put(position, true);
            } else if (actualTable != null) {
                alreadyAddedBooleanArraySecondary.put(position, true);
            }
        }

    }

    /**
     * Returns null when there is no map, no object, or no entry for the object's id.
     */
    protected ProgressInfo getProgressInfo(GiantBombListObject object) {
        if (progressMap != null && object != null) {
            return progressMap.get(object.getId());
        }
        return null;
    }

    /**
     * CREATE rows with a progress entry use the extended layout, CREATE rows without one the
     * "already added" layout; every other mode uses the minimal layout.
     */
    @Override
    public int getItemViewType(int position) {
        // create
        if (writeMode == WriteMode.CREATE) {
            ProgressInfo progressInfo = getProgressInfo(getApiItem(position));
            return progressInfo != null ? ITEM_VIEW_TYPE_EXTRA_EXTENDED : ITEM_VIEW_TYPE_EXTRA;
        } else {
            return ITEM_VIEW_TYPE_MINIMAL;
        }
    }

    public ViewHolder getNewHolder(View view, int itemType) {
        switch (itemType) {
            case ITEM_VIEW_TYPE_MINIMAL:
                return new ViewHolder(view);
            case ITEM_VIEW_TYPE_EXTRA:
                return new ViewHolderExtra(view);
            case ITEM_VIEW_TYPE_EXTRA_EXTENDED:
                return new ViewHolderExtra2(view);
            default:
                throw new IllegalArgumentException("wrong type");
        }
    }

    @Override
    protected DefaultGameChecker.GameCheckerListener newGameCheckerListener() {
        // The results carry the position the check was started for, so both flags are cached under
        // that position; the payload passed to notifyItemChanged makes the next bind partial, so
        // the thumbnail is not reloaded.
        return new DefaultGameChecker.GameCheckerListener() {
            @Override
            public void onGameChecked(DefaultGameChecker.GameExistsResults results) {
                if (results == null)
                    return;

                int position = results.getPosition();
                alreadyAddedBooleanArrayPrimary.put(position, results.doesExists(daoPrimary.getGameTable()));
                alreadyAddedBooleanArraySecondary.put(position, results.doesExists(daoSecondary.getGameTable()));

                notifyItemChanged(position, ITEM_VIEW_TYPE_EXTRA);
            }
        };
    }

    /**
     * Skips null tables and joins the rest's plural labels with " & " inside parentheses; two
     * tables labelled "A" and "B" give "(A & B)", and no non-null table gives an empty string.
     */
    private String join(ISpecialTable... gameTables) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (ISpecialTable t : gameTables) {
            if (t != null) {
                if (first) {
                    first = false;
                } else {
                    sb.append(" & ");
                }
                sb.append(t.getLabelPlural());
            }
        }

        if (sb.length() > 0) {
            sb.insert(0, '(').append(')');
        }
        return sb.toString();
    }

    /**
     * When the game exists the text is "Added (tables)" in white, with the word "Added" and the
     * success colour passed to Utils.colorValue; otherwise the text is empty in the failed colour.
     * setStatus calls this only in the exists case.
     */
    private void setStatusCompleted(TextView tv, DefaultGameChecker.GameExistsResults existsResult) {
        boolean doesExistsSomewhere = existsResult.doesExistsSomewhere();
        int colorResID = doesExistsSomewhere ? R.color.completed_success : R.color.completed_failed;
        int color = context.getResources().getColor(colorResID);
        String addedText = (doesExistsSomewhere ? "Added" : "");

        if (doesExistsSomewhere) {
            tv.setTextColor(Color.WHITE);
            tv.setText(addedText + " " + join(existsResult.getGameTables()), TextView.BufferType.SPANNABLE);
            Utils.colorValue(tv, addedText, color);
        } else {
            tv.setTextColor(color);
            tv.setText(addedText);
        }
    }

    private void setStatus(TextView tv, DefaultGameChecker.GameExistsResults existsResult) {
        boolean doesExistsSomewhere = existsResult.doesExistsSomewhere();
        // The status view is hidden entirely when the game is in neither table.
        Utils.setVisibility(tv, doesExistsSomewhere);

        if (doesExistsSomewhere) {
            setStatusCompleted(tv, existsResult);
        }
    }

    @Override
    protected DefaultGameChecker getGameChecker() {
        return this.gameChecker;
    }


    @Override
    public @NonNull
    ViewHolder onCreateViewHolderImpl(@NonNull ViewGroup viewGroup, int itemType) {
        // The layout and holder class both come from itemType; the common views are looked up by
        // the same ids in all three layouts.
        int resID = getItemViewResID(itemType);
        View view = layoutInflater.inflate(resID, viewGroup, false);

        ViewHolder vh = getNewHolder(view, itemType);

        vh.txtViewTitle = (TextView) view.findViewById(R.id.tv_thegamesdb_title);
        vh.txtViewPlatform = (TextView) view.findViewById(R.id.tv_thegamesdb_platform);
        vh.txtViewReleaseDate = (TextView) view.findViewById(R.id.tv_thegamesdb_releasedate);
        vh.txtViewRegion = (TextView) view.findViewById(R.id.tv_region);
        vh.iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);


        // ViewHolderExtra and ViewHolderExtra2 both extend ViewHolder directly, so at most one
        // branch applies and minimal holders take neither.
        if (vh instanceof ViewHolderExtra) {
            ViewHolderExtra vh2 = (ViewHolderExtra) vh;
            vh2.tv_is_already_added = (TextView) view.findViewById(R.id.tv_is_already_added);
        } else if (vh instanceof ViewHolderExtra2) {
            ViewHolderExtra2 vh2 = (ViewHolderExtra2) vh;
            vh2.tv = (TextView) view.findViewById(R.id.tv_message);
            vh2.status = (ImageView) view.findViewById(R.id.iv_status);
            vh2.progress = view.findViewById(R.id.loading);
        }

        return vh;
    }


    void customOnBindViewHolder(@NonNull ViewHolder viewHolder, int position, boolean doesFullBind) {
        // Shared by both onBindViewHolder overloads; doesFullBind is false only for
        // payload-carrying partial updates.
        GiantBombListObject object = gameList.get(position);

        Utils.setVisibility(viewHolder.iv_thumb, true);

        // display thumbnail only on a full bind
        GiantBombBaseGame gameInfo = object.getGameInfo();
        // The thumbnail falls back to the base game's image when the release has none; with
        // neither, a null URL is passed to the image loader.
        if (doesFullBind) {
            GiantBombImage image = object.getGameInfo().getImage();
            if (Utils.isEmpty(image) && baseGame != null) {
                image = baseGame.getImage();
            }

            String url = null;
            if (!Utils.isEmpty(image)) {
                url = image.getImageURL(GiantBombImage.Size.thumbSize());
            }

            Rubens.get().displayImage(url, viewHolder.iv_thumb, options);
        }

        ProgressInfo progressInfo = getProgressInfo(object);


        viewHolder.txtViewTitle.setText(Utils.makeNotNull(object.getTitle()));
        BaseObject platform = object.getPlatform();
        viewHolder.txtViewPlatform.setText((Utils.makeNotNull(platform != null ? platform.getName() : null)));
        viewHolder.txtViewReleaseDate.setText(Utils.makeNotNull(object.getReleaseDate()));
        // Only GiantBombBaseRelease instances carry a region; other game info leaves the region
        // text blank.
        GiantBombRegionEnum region = gameInfo instanceof GiantBombBaseRelease ? ((GiantBombBaseRelease) gameInfo).getRegion() : null;
        viewHolder.txtViewRegion.setText(region != null ? region.getName() : "");

        // create
        if (writeMode == WriteMode.CREATE) {

            Boolean cachedPrimary = alreadyAddedBooleanArrayPrimary.get(position);
            boolean alreadyAddedPrimary;
            boolean alreadyAddedSecondary;

            // No cache entry: only "already added" rows start a check here, extended progress rows
            // never do.
            if (cachedPrimary == null) {
                alreadyAddedPrimary = alreadyAddedSecondary = false;
                if (viewHolder instanceof ViewHolderExtra) {
                    ViewHolderExtra viewHolderExtra = (ViewHolderExtra) viewHolder;
                    getGameChecker().startTask(object, gameCheckerListener, position);

                    // A synchronous checker has already run the listener and filled the cache for
                    // this position, so the flags can be read straight back; an asynchronous one
                    // leaves a placeholder until its listener fires.
                    if (!getGameChecker().isAsync()) {
                        alreadyAddedPrimary = alreadyAddedBooleanArrayPrimary.get(position);
                        alreadyAddedSecondary = alreadyAddedBooleanArraySecondary.get(position);
                    } else {
                        viewHolderExtra.tv_is_already_added.setText("Checking if already added...");
                        viewHolderExtra.tv_is_already_added.setTextColor(Color.WHITE);
                        viewHolderExtra.tv_is_already_added.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                alreadyAddedPrimary = cachedPrimary;
                // A missing secondary entry counts as not added.
                alreadyAddedSecondary = alreadyAddedBooleanArraySecondary.get(position, false);
            }

            if (VGCTApplication.isDeveloperMode()) {
                System.out.println(StringUtils.format("tempp::: pos: %d, addedPrim=%b, addedSecond=%b", position, alreadyAddedPrimary, alreadyAddedSecondary));
            }

            // status is only shown once the check result was already cached
            if (viewHolder instanceof ViewHolderExtra) {
                if (cachedPrimary != null) {
                    ViewHolderExtra viewHolderExtra = (ViewHolderExtra) viewHolder;
                    setStatus(viewHolderExtra.tv_is_already_added, getGameChecker().createGameExistsResults(position, object.getId(), alreadyAddedPrimary, alreadyAddedSecondary));
                }
            }

            // Extended rows exist only when getItemViewType saw a progress entry, so progressInfo
            // is expected to be non-null here.
            if (viewHolder instanceof ViewHolderExtra2) {
                ViewHolderExtra2 viewHolderExtra2 = (ViewHolderExtra2) viewHolder;
                ProgressStatus progressStatus = progressInfo.getStatus();

                switch (progressStatus) {
                    case COMPLETED_SUCCESSFUL:
                        viewHolderExtra2.status.setImageDrawable(ok);
                        break;
                    case COMPLETED_FAILED:
                        viewHolderExtra2.status.setImageDrawable(error);
                        break;
                    case LOADING:
                        viewHolderExtra2.status.setImageDrawable(null);
                        break;
                }

                // The spinner shows only while LOADING, and the status icon only once the write
                // has finished either way.
                Utils.setVisibility(viewHolderExtra2.progress, progressStatus == ProgressStatus.LOADING);
                Utils.setVisibility(viewHolderExtra2.status, progressStatus != ProgressStatus.LOADING);
                viewHolderExtra2.tv.setText(progressInfo.getMessage());
            }

        }
    }

    /**
     * An empty payload list means a full bind with thumbnail; payloads such as the one from the
     * checker listener give a partial bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        //if there are no payloads, then just do a full bind, otherwise do a partial bind
        customOnBindViewHolder(holder, position, payloads.isEmpty());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        customOnBindViewHolder(viewHolder, position, true);
    }

    /**
     * View holder class that holds view references
     */
    class ViewHolder extends MyViewHolder {
        protected TextView txtViewTitle;
        protected TextView txtViewPlatform;
        protected TextView txtViewRegion;
        protected TextView txtViewReleaseDate;
        protected ImageView iv_thumb;


        public ViewHolder(View view) {
            super(view);
        }
    }

    private class ViewHolderExtra extends ViewHolder {

        protected TextView tv_is_already_added;

        public ViewHolderExtra(View view) {
            super(view);
        }

    }

    private class ViewHolderExtra2 extends ViewHolder {

        TextView tv;
        ImageView status;
        View progress;

        public ViewHolderExtra2(View view) {
            super(view);
        }
    }

    /**
     * Negative positions are ignored; removing both entries makes the next bind of this position
     * start a new check.
     */
    @Override
    public void resetCache(int position) {
        if (position < 0) {
            return;
        }
        alreadyAddedBooleanArrayPrimary.remove(position);
        alreadyAddedBooleanArraySecondary.remove(position);
    }

    @Override
    public void resetCache() {
        alreadyAddedBooleanArrayPrimary.clear();
        alreadyAddedBooleanArraySecondary.clear();
    }

}
