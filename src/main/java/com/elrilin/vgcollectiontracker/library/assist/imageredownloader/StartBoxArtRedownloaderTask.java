/*
 * Runs in the background to collect the keys of every stored game image whose file cannot be
 * found, then on completion hands them to GameArtUtil.queueKeys, or shows a toast when the list is
 * empty. When the SD storage is not mounted the scan is skipped and the empty list leads to the
 * same toast. createDialog supplies a non-cancelable progress dialog for the base task.
 */
package com.elrilin.vgcollectiontracker.library.assist.imageredownloader;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartBoxArtRedownloaderTask extends SpecialAsyncTask<Void,Void,List<GameImage.Key>> {

    public StartBoxArtRedownloaderTask(TaskFragment mTaskManager) {
        super(mTaskManager);
    }

    @Override
    protected void onTaskCompleted(Activity activity, List<GameImage.Key> result) {
        if (!Utils.isEmpty(result)) {
            GameArtUtil.queueKeys(result);
        } else {
            MyToast.newInstance().showLong("Couldn't find any box art to recover");
        }
    }

    @Override
    public ProgressDialog createDialog() {
        ProgressDialog dialog = new ProgressDialog( getActivity() );
        dialog.setCancelable(false);
        dialog.setMessage("Loading... Please wait.");
        return dialog;
    }

    @Override
    protected List<GameImage.Key> doInBackground(Void... params) {
        List<GameImage.Key> list = new ArrayList<>();

        // Returning before any file check means an unmounted card yields an empty list and the
        // "couldn't find" toast, not a list of every image.
        if (!OnMediaMountedReceiver.isSDMounted()) {
            return list;
        }

        GameImagesDAOImpl gameImagesDAO = new GameImagesDAOImpl();
        List<GameImage> gameImages = gameImagesDAO.fetchEntries();

        for (GameImage img : gameImages) {
            File existingGameImage = img.getFullImagePathFile();

            // An image with no resolvable path is treated the same as one whose file is gone;
            // whether a source URL exists is not checked here.
            if (existingGameImage == null) {
                list.add( img.getImageKey() );
                continue;
            }

            if (!existingGameImage.exists()) {
                list.add( img.getImageKey() );
            }
        }

        return list;
    }


}
