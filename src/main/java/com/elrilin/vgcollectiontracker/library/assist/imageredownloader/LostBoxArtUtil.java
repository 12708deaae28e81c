/*
 * Restores a game image's picture when the file at its recorded full path is missing but a source
 * URI is still stored. shouldDownload combines the two checks that decide whether a restore is
 * needed. download branches on the URI scheme: a file URI is used in place or copied into the
 * media directory, and any other scheme is fetched through MyImageDownloader. Each branch only
 * changes the image path of the held GameImage, so saveChanges must follow for the new path to
 * reach the database.
 */
package com.elrilin.vgcollectiontracker.library.assist.imageredownloader;

import android.net.Uri;

import com.elrilin.vgcollectiontracker.library.assist.GameImageUrl;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader.ImageDownloadFailedException;
import com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader.MyImageDownloader;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.util.Locale;

public class LostBoxArtUtil  {

    private static final String TAG = "LostBoxArtUtil";

    private GameImage             gameImage;
    /**
     * Optional; when set, it is given the game image and passed to the downloader, otherwise the
     * downloader receives null.
     */
    private SmallGameDetail       smallGameDetail;

    public LostBoxArtUtil(GameImage gameImage) {
        this.gameImage    = gameImage;
    }

    public void setSmallGameDetail(SmallGameDetail smallGameDetail) {
        this.smallGameDetail = smallGameDetail;
    }

    /**
     * True only when a full path is recorded and a file exists there, so a stale path counts as
     * missing.
     */
    public boolean hasExistingBoxArt() {
        if (gameImage == null) {
            return false;
        }

        String fullImagePath = gameImage.getFullImagePath();

        return (!Utils.isEmpty(fullImagePath) && new File(fullImagePath).exists());
    }

    /**
     * Emptiness is judged by GameImageUrl rather than by a plain string check, so its rules decide
     * what counts as a usable source.
     */
    public boolean hasUrl() {
        if (gameImage == null) {
            return false;
        }

        String url = gameImage.getImageSourceUri();

        return (!new GameImageUrl(url).isEmpty());
    }

    /**
     * A restore is wanted only when the local file is gone and there is still a source to get it
     * from.
     */
    public boolean shouldDownload() {
        return (!hasExistingBoxArt() && hasUrl());
    }

    public boolean download() {
        if (gameImage == null) {
            return false;
        }

        final String url = gameImage.getImageSourceUri();

        if (Utils.isEmpty(url)) {
            return false;
        }

        // Only the "file" scheme is handled locally; every other scheme is treated as a remote
        // URL.
        final String scheme = Uri.parse(url).getScheme();

        switch (scheme) {
            case "file":
                return handleFile( Utils.convertUriToFilePath(url) );
            default:
                return handleUrl(url);
        }
    }

    private boolean handleFile(String path) {
        if (gameImage == null) {
            return false;
        }

        File original = new File(path);

        if (original.exists()) {
            File f = gameImage.getFullImagePathFile();
            String relPath = IOUtils.getShortImagePathIfPossible(original.getPath());

            boolean success = true;

            // With no destination recorded and the source already under an app short path, the
            // image simply points at the source and nothing is copied.
            if ( (f == null) && IOUtils.isShortAppPath(relPath) ) {
                gameImage.setImagePath(relPath);
            } else if ( original.equals(f) ) {
                success = false;
            } else {
                // keep an existing destination inside the media dir, otherwise copy into MISC
                if ((f == null) || !IOUtils.isChildOfMediaDir(f.getPath(), IOUtils.MediaSubDirectory.PARENT)) {
                    f = new File(IOUtils.getCurrentMediaDir(IOUtils.MediaSubDirectory.MISC), original.getName());
                }

                final File dst = f;
                success = IOUtils.copyFile(original, dst);

                if (success) {
                    // The stored path is whatever getShortImagePathIfPossible returns for the
                    // copy, and the GameImage is only updated after a successful copy.
                    String shortPath = IOUtils.getShortImagePathIfPossible(dst.getPath());
                    gameImage.setImagePath(shortPath); // set as RAW source
                } else {
                    Utils.MyLog.e(TAG, String.format(Locale.US, "failed to copy '%s' to '%s' (img=%s)", original, dst, gameImage));
                }
            }

            return success;
        } else {
            // A missing source file leaves nothing to recover from.
            return false;
        }
    }

    /**
     * Writes the held GameImage, including any path set by download, and returns the DAO's update
     * result.
     */
    public boolean saveChanges() {
        return new GameImagesDAOImpl().update(gameImage);
    }

    private boolean handleUrl(String url) {
        if (gameImage == null) {
            return false;
        }

        boolean result = false;
        GameImageUrl gameImageUrl = new GameImageUrl(url);
        // The normalised string from GameImageUrl is used both as the download URL and to pick the
        // media subdirectory.
        final String correctUrl = gameImageUrl.toString();

        if (smallGameDetail != null) {
            smallGameDetail.setGameImage(gameImage);
        }

        MyImageDownloader.Builder builder = new MyImageDownloader.Builder();
        // The image's currently recorded full path is handed over as the preset path, along with
        // the storage size limit from ImageUtils.
        builder.setGameDetail(smallGameDetail)
                .setMaxImageSize(ImageUtils.getMaxImageSizeForStorage())
                .setURL(correctUrl)
                .setMediaSubDirectory(IOUtils.MediaSubDirectory.fromUrl(correctUrl))
                .setPresetFullImagePath(gameImage.getFullImagePath());
        MyImageDownloader downloader = builder.build();

        try {
            downloader.downloadImage();
            // Success means the downloader produced a non-empty image result; either exception is
            // logged and leaves result false.
            result = !Utils.isEmpty(downloader.getImageResult());
        } catch (VGCTException e) {
            Utils.MyLog.e(getClass(), null, e);
        } catch (ImageDownloadFailedException e) {
            Utils.MyLog.e(getClass(), e.getMessage());
        }


        // The path changes only on success, so a failed download keeps the old path for a later
        // attempt.
        if (result) {
            gameImage.setImagePath(downloader.getShortImagePath());
        }

        return result;
    }



}
