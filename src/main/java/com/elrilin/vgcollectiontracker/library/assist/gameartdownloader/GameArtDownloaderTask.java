/*
 * A background task that downloads the art for one game image and reports the outcome to a
 * callback. The constructor loads the image record by key and resolves the game's table and DAO,
 * throwing VGCTException if the record is missing. doLongOperation checks whether a download is
 * needed, fetches the game details, downloads and saves the image, and announces the changed file.
 * onCustomPostExecute then hands the boolean result to the callback.
 */
package com.elrilin.vgcollectiontracker.library.assist.gameartdownloader;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.imageredownloader.LostBoxArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncTask;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.SuperGameDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Collections;

public class GameArtDownloaderTask extends VGCTAsyncTask<Void, Void, Boolean> {

    private GameImagesDAO gameImagesDAO;
    private SuperGameDAO superGameDAO;

    private BaseGameDAO<? extends Game> baseGameDAO;

    private GameImage gameImage;
    private GameTable gameTable;

    private GameArtDownloaderCallback listener;

    /**
     * The database lookups run on the calling thread before execute. If they throw, no task runs,
     * and the caller must report the failure itself.
     */
    public GameArtDownloaderTask(GameImage.Key key, GameArtDownloaderCallback listener) throws VGCTException {
        gameImagesDAO = new GameImagesDAOImpl();
        superGameDAO = DAOFactory.createSuperClassDAO(SuperClassTable.GAME_TABLE);

        this.listener = listener;

        init(key);

        Utils.MyLog.d(getClass(), "created new instance: " + key);
    }

    private void init(GameImage.Key key) throws VGCTException {
        gameImage = gameImagesDAO.fetchEntry(key);

        // A missing image record calls removeCurrentTask and then throws, so construction fails.
        if (gameImage == null) {
            removeCurrentTask();

            throw new VGCTException("gameImage==null [" + key + "]");
        }

        // superGameDAO finds which GameTable holds the game, and the DAO created for that table
        // later supplies the game details.
        gameTable = superGameDAO.findGameTable(gameImage.getGameId());
        baseGameDAO = DAOFactory.createGameDAO(gameTable);
    }

    @Override
    protected Boolean doLongOperation(Void... params) {
        LostBoxArtUtil boxArtUtil = new LostBoxArtUtil(gameImage);

        // When there is nothing to download, the task counts as a success.
        if (! boxArtUtil.shouldDownload()) {
            return true;
        }

        boxArtUtil.setSmallGameDetail(baseGameDAO.getSmallGameDetailObject(gameImage.getGameId()));

        boolean success = false;

        // Any exception from the download is logged and treated as a failure.
        try {
            success = boxArtUtil.download();
        } catch (Exception e) {
            Utils.MyLog.e(getClass(), null, e);
        }

        // Once the download succeeds, the result becomes whether saving succeeded. The
        // modified-file notice is sent after saveChanges whatever that returns.
        if (success) {
            success = boxArtUtil.saveChanges();

            VGCTApplication.getListener().onFilesModified(
                    Collections.singleton(gameImage.getFullImagePath())
            );
        }

        return success;
    }

    public GameImage getGameImage() {
        return gameImage;
    }

    public GameTable getGameTable() {
        return gameTable;
    }

    @Override
    protected void onCustomPostExecute(@NonNull Boolean success) {
        listener.onFinished(this, success);
    }

    public interface GameArtDownloaderCallback {

        void onFinished(GameArtDownloaderTask task, boolean success);
    }
}
