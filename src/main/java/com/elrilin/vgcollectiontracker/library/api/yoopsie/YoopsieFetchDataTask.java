/*
 * Runs one collection lookup off the UI thread. A barcode/keyword query is matched on Giant Bomb
 * for the platform, and the resulting title is looked up on TheGamesDB. Box art and screenshots
 * are then gathered from the sources in preference order, and the filled-in OwnedGame is inserted
 * through GameCollDAO. doInBackground creates ownedGame and smallGameDetail and sets platObj,
 * which the fetch and download helpers then read and change. Every status change is written into
 * the single listItem and published to the listener, so listener and listItem must be set before
 * execute, since those paths dereference them unconditionally.
 */
package com.elrilin.vgcollectiontracker.library.api.yoopsie;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.BoxArtSource;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GBUtils;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombGameFinder;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombParser;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TGDBUtils;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBGameFinder;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBParser;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedRegionCode;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class YoopsieFetchDataTask  extends AsyncTask<Void, ProgressInfo, Boolean> {
  
  /**
   * Callbacks run on the UI thread: progress arrives through onProgressUpdate and the final
   * outcome through onPostExecute, each passing this task back.
   */
  public interface FetchYoopsieDataTaskListener {
    void onDataObtained(boolean success, YoopsieFetchDataTask task, YoopsieSearchQuery yoopsieSearchQuery);

    void onProgressUpdate(ProgressInfo result, YoopsieFetchDataTask task);

    void onDataSearchCancelled();
  }

  private static final String TAG = YoopsieFetchDataTask.class.getSimpleName();
  /**
   * The class object is a monitor shared by every instance, so database inserts from concurrent
   * tasks run one at a time.
   */
  private static final Object LOCK = YoopsieFetchDataTask.class; 
  
  private GameCollDAO dao = new GameCollDAO();
  private SmallGameDetail smallGameDetail;
  
  /**
   * Platform being searched; it is assigned from createPlat at the start of doInBackground and
   * read by the fetch helpers for the platform name and the Giant Bomb id.
   */
  Platform platObj;
  /**
   * Starts as an empty Platform; createPlat uses it only once a non-empty one has been supplied.
   */
  private Platform backupPlatformObject = new Platform();
  /**
   * A single progress record reused for every update: status and message are overwritten, and the
   * same instance is published each time.
   */
  ProgressInfo listItem;
  private OwnedGame ownedGame;
  
  private YoopsieSearchQuery yoopsieSearchQuery;
  private FetchYoopsieDataTaskListener listener;
  
  private boolean allowDuplicates;
  private boolean addFailedGames;
  private boolean hasTGDBSupport;
  private boolean hasGiantBombSupport;
  private boolean downloadBackCover;
  private BoxArtSize maxImageSize;
  private BoxArtSource preferredBoxArtSource;

  /**
   * The parsers are fields so that cancelTask can cancel them and the error handlers can read
   * their last HTTP status code.
   */
  private TheGamesDBParser tgdbParser = new TheGamesDBParser();
  private GiantBombParser gbParser = new GiantBombParser();

  /**
   * The count is held by the TheGamesDB parser but also caps the Giant Bomb screenshot download
   * and bounds the screenshot source loop.
   */
  public void setDownloadScreenshotsCount(int screenshotDownloadCount) {
    tgdbParser.setScreenshotDownloadCount(screenshotDownloadCount);
  }

  public void setDownloadBackCover(boolean downloadBackCover) {
    this.downloadBackCover = downloadBackCover;
  }

  public BaseObject getPlatform() {
    return platObj;
  };

  public void setListener(FetchYoopsieDataTaskListener listener) {
    this.listener = listener;
  }

  public void setListItem(ProgressInfo listItem) {
    this.listItem = listItem;
  }

  public void setAllowDuplicates(boolean allowDuplicates) {
    this.allowDuplicates = allowDuplicates;
  }

  public void setAddFailedGames(boolean addFailedGames) {
    this.addFailedGames = addFailedGames;
  }

  public void setMaxImageSize(BoxArtSize maxImageSize) {
    this.maxImageSize = maxImageSize;
  }

  /**
   * A null argument is ignored, leaving the previous preference; with none set, sources are tried
   * in enum order.
   */
  public void setPreferredBoxArtSource(
      BoxArtSource preferredBoxArtSource) {
    if (preferredBoxArtSource != null) {
      this.preferredBoxArtSource = preferredBoxArtSource;
    }
  }

  public void setYoopsieSearchQuery(YoopsieSearchQuery yoopsieSearchQuery) {
    this.yoopsieSearchQuery = yoopsieSearchQuery;
  }

  /**
   * Null is ignored, so the backup stays at least an empty Platform.
   */
  public void setBackupPlatformObject(Platform platObj) {
    if (platObj != null) {
      this.backupPlatformObject = platObj;
    }
  }

  public YoopsieSearchQuery getYoopsieSearchQuery() {
    return yoopsieSearchQuery;
  }

  /**
   * cancel(true) flags the task and interrupts its thread, and doInBackground checks isCancelled
   * between steps; the parsers are cancelled too, since a lookup already running happens inside
   * them.
   */
  public void cancelTask() {
    cancel(true);
    gbParser.cancel();
    tgdbParser.cancel();
  }

  @Override
  protected void onPreExecute() {

  }
  
  /**
   * Returns the backup platform when it is non-empty, otherwise null, and derives both support
   * flags from it; for a null result the flags keep their prior values.
   */
  private Platform createPlat() {
    Platform platObj = null;
    if(!backupPlatformObject.isEmpty()) {
      platObj = backupPlatformObject;
    }
    
    if (!Utils.isEmpty(platObj)) {
      hasTGDBSupport = hasTheGamesDBSupport(platObj);
      hasGiantBombSupport = hasGiantBombSupport(platObj);
    }
    return platObj;
  }

  /**
   * Searches TheGamesDB by game name and the platform's TheGamesDB name without merging anything
   * into ownedGame; doInBackground calls it with the title that the Giant Bomb merge filled in.
   */
  private TheGamesDBObject fetchTheGamesDBDontSave(final String gameName) throws JSONException, IOException, VGCTException {
    final TheGamesDBObject tgdbObject;
    updateProgress(Utils.formatString("Looking up %s on TheGamesDB...", smallGameDetail.toString()));
    final TheGamesDBGameFinder finder = new TheGamesDBGameFinder(gameName, null, platObj.getTheGamesDBPlatform().getName());
    finder.setTheGamesDBParser(tgdbParser);
    tgdbObject = finder.find();
    return tgdbObject;
  }

  /**
   * Looks up TheGamesDB data and merges it into ownedGame when the platform supports it; otherwise
   * returns null without a request.
   */
  private TheGamesDBObject fetchTheGamesDB(final String gameName) throws JSONException, IOException, VGCTException {
    final TheGamesDBObject tgdbObject;
    if(hasTGDBSupport) {
      tgdbObject = fetchTheGamesDBDontSave(gameName);
      handleTGDBErrorStatusCode();
      if (tgdbObject != null) {
        // The hash code taken before the merge is compared afterwards, so the 'found new game
        // info' message is posted only when the merge changed ownedGame.
        final int ownedGameHashCode = ownedGame.hashCode();
        TGDBUtils.getGame(ownedGame, tgdbObject, VGCTConstants.DBOperation.INSERT, false, false, false);
        smallGameDetail.setPlatform(ownedGame.getPlatform().getName());
        if (ownedGameHashCode != ownedGame.hashCode()) {
          updateProgress(Utils.formatString("Found new game info for %s on TheGamesDB", smallGameDetail));
        }
      }
      smallGameDetail.setTitle(ownedGame.getGameTitle());
    } else {
      tgdbObject = null;
    }
    return tgdbObject;
  }
  
  /**
   * Queries Giant Bomb by keywords, edition, platform id and region, also passing the barcode;
   * matching is lenient unless the query is marked as a correct title. A found release is merged
   * into ownedGame, with the same before/after hash comparison deciding whether a 'new game info'
   * message appears. Returns null when the platform has no Giant Bomb id or nothing matched.
   */
  private GiantBombRelease fetchGiantBomb(final GiantBombRegionEnum gbre) throws VGCTException, JSONException, IOException {
    final GiantBombRelease release;
    if (hasGiantBombSupport) {
      updateProgress(Utils.formatString("Looking up %s on Giant Bomb...", smallGameDetail.toString()));
      final GiantBombGameFinder finder = new GiantBombGameFinder(yoopsieSearchQuery.getKeywords(), ownedGame.getEdition(), platObj.getGiantBombPlatform().getId(), gbre, true);
      finder.setBarcode(yoopsieSearchQuery.getBarcode());
      finder.setLenient(!yoopsieSearchQuery.isCorrectTitle());
      finder.setParser(gbParser);
      release = finder.find();
      // An HTTP or connectivity error is only posted as a progress message; the method still
      // returns whatever release the finder gave.
      handleGBErrorStatusCode();
      if (release != null) {
        final int ownedGameHashCode = ownedGame.hashCode();
        GBUtils.getGame(ownedGame, release, false);
        smallGameDetail.setPlatform(ownedGame.getPlatform().getName());
        if (ownedGameHashCode != ownedGame.hashCode()) {
          updateProgress(Utils.formatString("Found new game info for %s on Giant Bomb", smallGameDetail));
        }
        smallGameDetail.setTitle(ownedGame.getName());
      }
    } else {
      release = null;
    }
    return release;
  }
  
  /**
   * Steps run in this order: connectivity and query checks, platform setup, Giant Bomb lookup,
   * duplicate check, TheGamesDB lookup by the resulting title, region fallback, box art and
   * screenshot gathering, then insertion. Returns true only when the final insert succeeds. Every
   * failure path posts a COMPLETED_FAILED message first, except cancellation, which returns false
   * without a message.
   */
  @Override
  protected Boolean doInBackground(Void... params) {
    if (isCancelled()) {
      return false;
    }

    if (!Utils.isOnline()) {
      updateProgress(VGCTApplication.getInstance().getString(R.string.error_no_internet_connection), ProgressStatus.COMPLETED_FAILED);
      return false;
    }
    
    try {
      if (yoopsieSearchQuery == null) {
        updateProgress(VGCTApplication.getInstance().getString(R.string.error_unknown), ProgressStatus.COMPLETED_FAILED);
        return false;
      }

        if (isCancelled()) {
          return false;
        }
        
        platObj = createPlat();
        if (VGCTApplication.isDeveloperMode()) {
          Utils.MyLog.d(TAG, String.valueOf(platObj));
        }
        
        // A fresh OwnedGame for each run starts from the searched platform and the scanned
        // barcode; smallGameDetail is the short label used in every progress message.
        ownedGame = new OwnedGame();
        ownedGame.getPlatform().copyOf(platObj);
        ownedGame.setBarcode(yoopsieSearchQuery.getBarcode());
        smallGameDetail = new SmallGameDetail(yoopsieSearchQuery.getKeywords(), platObj.getName(), null, null);
        
        final SharedPreferences preferences = VGCTApplication.getSharedPrefs();
        // The barcode scanner region takes precedence over the general Giant Bomb region
        final long[] regionIds = new long[] {preferences.getLong("barcodescanner_region", 0), preferences.getLong("pref_giantbomb_region", 0)};
        // The first non-zero id wins: with barcodescanner_region 0 and pref_giantbomb_region 3,
        // regionId becomes 3; with both 0 it stays 0.
        long regionId = 0;
        for (long id : regionIds) {
          if (id != 0) {
            regionId = id;
            break;
          }
        }
        final GiantBombRegionEnum gbre = GiantBombRegionEnum.fromId(regionId);
        // err is the region code given to the game when no source supplied one; it stays null when
        // no region enum is found for regionId.
        final SupportedRegionCode err;
        if (gbre != null) {
          err = gbre.getRegionCode().toSupportedRegionCode();
        } else {
          err = null;
        }
        final String gameName;
        TheGamesDBObject tgdbObject;
        GiantBombRelease release;
        
        // An IOException from Giant Bomb counts as 'not found'; other exceptions reach the outer
        // handlers.
        try {
          release = fetchGiantBomb(gbre);          
        } catch (IOException e) {
          Utils.MyLog.e(getClass(), null, e);
          release = null;
        }
              
        // Without a release, the game is either added bare and titled by the search keywords, or
        // the run fails. This duplicate check applies even when allowDuplicates is true.
        if (release == null) {
          if (addFailedGames) {
            ownedGame.setGameTitle(yoopsieSearchQuery.getKeywords());
            if (ownedGame.getRegionCode().isEmpty()) {
              ownedGame.setRegionCode(err); 
            }
            if (dao.doesGameExist(ownedGame)) {
              updateProgress(Utils.formatString("Error, %s already exists in collection", smallGameDetail
                  .toString()), ProgressStatus.COMPLETED_FAILED);
              return false;
            }
            return insertGame("Added empty game: " + smallGameDetail.toString());
          } else {
            updateProgress(Utils.formatString("Unable find game info for '%s'", smallGameDetail.toString()), ProgressStatus.COMPLETED_FAILED);
            return false;
          }
        } 
        // Runs after the Giant Bomb merge, so the check compares the filled-in game rather than
        // the raw query.
        if (!allowDuplicates && dao.doesGameExist(ownedGame)) {
          updateProgress(Utils.formatString("Error, %s already exists in collection", smallGameDetail.toString()), ProgressStatus.COMPLETED_FAILED);
          return false;
        }    
          
        if (isCancelled()) {
          return false;
        }
        try {
          // An empty title skips TheGamesDB, and an IOException there is likewise treated as no
          // result, leaving tgdbObject null for the download helpers.
          gameName = ownedGame.getGameTitle().length() > 0 ? ownedGame.getGameTitle() : null;
          tgdbObject = gameName != null ? fetchTheGamesDBDontSave(gameName) : null;
        } catch (IOException e) {
          Utils.MyLog.e(getClass(), null, e);
          tgdbObject = null;
        }
        
        if (isCancelled()) {
          return false;
        }
        
        // The preference-derived region is only a fallback for when neither lookup set one.
        if (ownedGame.getRegionCode().isEmpty()) {
          ownedGame.setRegionCode(err);
        }
        
        if (isCancelled()) {
          return false;
        }
              
        // Source order is the preferred source first, the rest in enum order, then a null entry,
        // for which the download helpers match no source and add nothing. For a GIANTBOMB
        // preference, the list starts with GIANTBOMB, continues with the others and ends with
        // null.
        final ArrayList<BoxArtSource> boxArtSources = new ArrayList<BoxArtSource>(Arrays.asList(BoxArtSource.values()));
        if (preferredBoxArtSource != null) {
          if (boxArtSources.remove(preferredBoxArtSource)) {
            boxArtSources.add(0, preferredBoxArtSource);
          }
        }
        boxArtSources.add(null);
        
        updateProgress("Fetching box art urls...");
        List<GameImage> boxArts = Collections.emptyList();
        // Stops at the first source that yields any box art; later sources are not tried.
        for (int i = 0; i < boxArtSources.size() && boxArts.size() == 0; ++i) {
          if (isCancelled()) {
            return false;
          }

          boxArts = downloadBoxArt(boxArtSources.get(i), ownedGame, tgdbObject, release);
        }
        
        List<GameImage> ssImages = Collections.emptyList();
        // Keeps trying sources while the last result has fewer screenshots than the configured
        // count; each pass replaces ssImages instead of adding to it. With a count of 0, no
        // screenshot source is tried.
        for (int i = 0; i < boxArtSources.size() && ssImages.size() < tgdbParser.getScreenshotDownloadCount(); ++i) {
          if (isCancelled()) {
            return false;
          }

          ssImages = downloadScreenshots(boxArtSources.get(i), ownedGame, tgdbObject, release);
        }
                
        if (isCancelled()) {
          return false;
        }

        // Image downloads are queued only after the game row exists; a failed insert has already
        // posted its message and falls through to return false.
        if (insertGame("Successfully added " + smallGameDetail.toString())) {
          GameArtUtil.queue(ownedGame.getGameimages());
          return true;
        }
      } catch (final VGCTException e) {
        Utils.MyLog.e(TAG, null, e);
        updateProgress(e.getMessage(), ProgressStatus.COMPLETED_FAILED);
      } catch (final NullPointerException e) {
        Utils.MyLog.e(TAG, null, e);
        if (!Utils.isOnline()) {
          updateProgress(VGCTApplication.getInstance().getString(R.string.error_no_internet_connection), ProgressStatus.COMPLETED_FAILED);
        } else {
          updateProgress(VGCTApplication.getInstance().getString(R.string.error_unknown), ProgressStatus.COMPLETED_FAILED);
        } 
      } catch (final Exception e) {
        Utils.MyLog.e(TAG, null, e);
        updateProgress(VGCTApplication.getInstance().getString(R.string.error_unknown), ProgressStatus.COMPLETED_FAILED);
      }
    return false;
  }

  /**
   * Inserts ownedGame under the class-wide lock and treats a positive DAO result as success. It
   * posts the given status as COMPLETED_SUCCESSFUL, or a failure message as COMPLETED_FAILED.
   */
  boolean insertGame(final String status) {
    boolean success;
    synchronized (LOCK) {
      success = dao.insertGame(ownedGame) > 0;
    }
    if (!success) {
      updateProgress("Error, failed to add " + smallGameDetail.toString(), ProgressStatus.COMPLETED_FAILED);
      success = false;
    } else {
      updateProgress(status, ProgressStatus.COMPLETED_SUCCESSFUL);
      success = true;
    }
    return success;
  }

  /**
   * Returns true and posts a message when offline, or when the parser's last status code is
   * positive and not 200. Codes of 500 and above map to the Giant Bomb unavailable string, and
   * others such as 404 give 'error code: 404'. A code of 0 or below counts as no error, and the
   * message is posted in finally with the current status unchanged.
   */
  private boolean handleGBErrorStatusCode() {
    String errorMsg = null;
    final int statusCode = gbParser.getCurrentStatusCode();
    try {
      if (!Utils.isOnline()) {
        errorMsg = VGCTApplication.getInstance().getString(R.string.error_no_internet_connection);
        return true;
      } else if (statusCode > 0 && statusCode != 200) {
        errorMsg = statusCode >= 500 ? VGCTApplication.getInstance().getString(R.string.error_giantbomb_unavailable) : "error code: " + statusCode;
        return true;
      }
      return false;
    } finally { 
      if (errorMsg != null) {
        updateProgress(errorMsg);
      }
    }
  }

  /**
   * Same rules as the Giant Bomb handler, but it reads the TheGamesDB parser's status code and
   * uses the TheGamesDB unavailable string.
   */
  private boolean handleTGDBErrorStatusCode() {

    String errorMsg = null;
    final int statusCode = tgdbParser.getCurrentStatusCode();
    try {
      if (!Utils.isOnline()) {
        errorMsg = VGCTApplication.getInstance().getString(R.string.error_no_internet_connection);
        return true;
      } else if (statusCode > 0 && statusCode != 200) {
        errorMsg = statusCode >= 500 ? VGCTApplication.getInstance().getString(R.string.error_thegamesdb_unavailable) : "error code: " + statusCode;
        return true;
      }
      return false;
    } finally { 
      if (errorMsg != null) {
        updateProgress(errorMsg);
      }
    }
  }

  /**
   * updateProgress always publishes exactly one item, so only the first value is forwarded.
   */
  @Override
  protected void onProgressUpdate(ProgressInfo... values) {
    listener.onProgressUpdate(values[0], YoopsieFetchDataTask.this);
  }
  
  /**
   * <p>Runs on the UI thread after {@link #doInBackground}.
   * The specified result is the value returned by {@link #doInBackground}. To forcibly cancel
   * the task, use {@link #cancel(boolean)} instead.</p>
   *
   * See AsyncTask
   *
   * @see #onPreExecute()
   * @see #doInBackground(Object[])
   * @see #onProgressUpdate(Object[])
   */
  @Override
  protected void onPostExecute(Boolean success) {
    listener.onDataObtained(success, YoopsieFetchDataTask.this, yoopsieSearchQuery);
  }
  
  /**
   * A platform supports TheGamesDB when it has a TheGamesDB name, and Giant Bomb when its Giant
   * Bomb id is positive.
   */
  private static boolean hasTheGamesDBSupport(Platform platObj) {
    return !Utils.isEmpty(platObj.getTheGamesDBPlatform().getName());
  }

  private static boolean hasGiantBombSupport(Platform platObj) {
    return platObj.getGiantBombPlatform().getId() > 0;
  }
  
  /**
   * Fetches screenshots from one source, passing the game's image set. TheGamesDB works from
   * tgdbObject, and Giant Bomb works from release and is capped by the configured count. A null or
   * other source adds nothing.
   */
  private List<GameImage> downloadScreenshots(final BoxArtSource boxArtSource, final Game game, final TheGamesDBObject tgdbObject, final GiantBombRelease release) throws VGCTException, IOException, JSONException {
    final GameImages images = game.getGameimages();
    final List<GameImage> ssImages = new ArrayList<GameImage>();
    
    if(boxArtSource == BoxArtSource.THEGAMESDB) {
      ssImages.addAll(TGDBUtils.downloadScreenshots(tgdbObject, images));
    } else if (boxArtSource == BoxArtSource.GIANTBOMB) {
      ssImages.addAll(GBUtils.downloadScreenshots(release, images, gbParser, tgdbParser.getScreenshotDownloadCount()));
    }
          
    return Utils.nonNull(ssImages);      
  }
  
  /**
   * Collects box art entries from one source: TheGamesDB gives the front cover, plus the back
   * cover when downloadBackCover is set, and Giant Bomb gives only the front. Any other source,
   * including null, adds nothing.
   */
  private List<GameImage> downloadBoxArt(final BoxArtSource boxArtSource, final Game game, final TheGamesDBObject tgdbObject, final GiantBombRelease release) throws VGCTException {
    final GameImages images = game.getGameimages();
    final List<GameImage> boxArts = new ArrayList<GameImage>();

    if(boxArtSource == BoxArtSource.THEGAMESDB) {
      boxArts.add(TGDBUtils.downloadFrontBoxArtInfo(tgdbObject, images));

      if(downloadBackCover) {
        boxArts.add(TGDBUtils.downloadBackBoxArtInfo(tgdbObject, images));
      }
    } else if (boxArtSource == BoxArtSource.GIANTBOMB) {
      boxArts.add(GBUtils.downloadFrontBoxArtInfo(release, images));
    }

    return Utils.nonNull(boxArts);
  }

  /**
   * Sets the status and then the message on the shared listItem, and publishes it to
   * onProgressUpdate.
   */
  private void updateProgress(final String message, final ProgressStatus status) {
    this.listItem.setStatus(status);
    this.listItem.setMessage(message);
    this.publishProgress(listItem);
  }

  /**
   * Keeps the current status and changes only the message; in developer mode the pair is also
   * logged.
   */
  private void updateProgress(String message) {
    if (VGCTApplication.isDeveloperMode()) {
      Utils.MyLog.d(getClass(), StringUtils.format("%s | %s", listItem.getStatus(), message));
    }
    updateProgress(message, listItem.getStatus());
  }
}
