/*
 * Caches the resolved image URI of each list position in a SparseArray keyed by position. A lookup
 * from a cursor or a Game returns the cached value if the key exists. Otherwise it resolves the
 * path through saveImagePath and caches it. An empty result is stored as null, and that null still
 * counts as cached. reset and clear drop everything, for example when the cursor changes.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.database.Cursor;
import android.util.SparseArray;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.GameImageUrl;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Caches image paths keyed by position.
 */
public class ImagePathArray {
    private SparseArray<String> imagePaths;

    public ImagePathArray(int cursorCount) {
        reset(cursorCount);
    }

    public ImagePathArray() {
        this(50);
    }

    /**
     * Linear search over the cached values; returns the key of the first match, or -1.
     */
    public int getKey(String targetImagePath) {
        for (int x = 0; x < imagePaths.size(); x++) {
            String value = imagePaths.valueAt(x);
            if (Utils.areStringsEqual(targetImagePath, value)){
            return imagePaths.keyAt(x);
        }
        }
        return -1;
    }
    /**
     * The size is only an initial capacity hint; the previous entries are discarded.
     */
    public void reset(int sizeOfCursor) {
        imagePaths = new SparseArray<String>(sizeOfCursor);
    }

    public boolean hasSavedImagePathAt(int pos) {
        return imagePaths.indexOfKey(pos) >= 0;
    }

    public String getImagePath(int key) {
        return imagePaths.get(key);
    }

    public void clear() {
        imagePaths.clear();
    }

    public String getImagePath(Cursor cursor, int key) {
        // A cached null is returned as is, with no new resolution.
        if (hasSavedImagePathAt(key)) {
            return imagePaths.get(key);
        }
        String temp = saveImagePath(key, cursor);
        return temp;
    }

    public String getImagePath(Game game, int key) {
        if (hasSavedImagePathAt(key)) {
            return imagePaths.get(key);
        }
        String temp = saveImagePath(key, game);
        return temp;
    }

    /**
     * @param cursor
     * @return returns the uri using {@link #getImagePath(android.database.Cursor, int)} with the cursor position as the key
     */
    public String getImagePath(Cursor cursor) {
        // Keys by the cursor's current row, so the caller must position the cursor first.
        int key = cursor.getPosition();
        return getImagePath(cursor, key);

    }

    /**
     * IOUtils turns the stored path into a full path, which is then made a URI; an empty result
     * becomes null.
     */
    private String generateFullImagePath(String temp) {
        temp = IOUtils.getFullImagePath(temp);
        if (!Utils.isEmpty(temp)) {
            return Utils.toUri(temp);
        } else {
            return null;
        }
    }

    interface ValueFetcher {
        String fetch();
    }

    //saves the cursors image
    private String saveImagePath(int key, ValueFetcher imagePathFetcher, ValueFetcher sourceUriFetcher) {
        // With box-art saving on, the local file is always used and cached even when empty.
        // Otherwise the source URL wins and the local file is the fallback. When both are empty,
        // null is returned without caching, so the next lookup tries again.
        if (VGCTApplication.isSaveBoxArtEnabled()) {
            String path = generateFullImagePath(imagePathFetcher.fetch());
            return saveImagePath(key, path);
        }
        String tempImage = sourceUriFetcher.fetch();
        GameImageUrl gameImageUrl = new GameImageUrl(tempImage);
        if (!gameImageUrl.isEmpty()) {
            tempImage = gameImageUrl.getUrl();
            String result = saveImagePath(key, tempImage);
            return result;
        } else {
            tempImage = imagePathFetcher.fetch();
            tempImage = generateFullImagePath(tempImage);
            if (!Utils.isEmpty(tempImage)) {
                return saveImagePath(key, tempImage);
            }
        }
        return null;
    }

    //saves the game's image
    public String saveImagePath(int key, final Game game) {
        // A game with no main cover returns null and leaves nothing cached.
        GameImage cover = game.getGameimages().getMainCover();
        if (cover != null) {
            ValueFetcher imagePathFetcher;
            // The fetchers are lambdas, so only the values the chosen branch needs are read.
            imagePathFetcher = () -> cover.getImagePath();
            ValueFetcher sourceUriFetcher;

            sourceUriFetcher = () -> cover.getImageSourceUri();
            return saveImagePath(key, imagePathFetcher, sourceUriFetcher);
        }
        return null;
    }

    public String saveImagePath(int key, final Cursor cursor) {
        ValueFetcher imagePathFetcher;
        // Reads from the cursor's current row; the "image_path" and "original_image_source_uri"
        // columns must be in the projection.
        imagePathFetcher = () -> cursor.getString(cursor.getColumnIndex("image_path"));
        ValueFetcher sourceUriFetcher;

        sourceUriFetcher = () -> cursor.getString(cursor.getColumnIndex("original_image_source_uri"));
        return saveImagePath(key, imagePathFetcher, sourceUriFetcher);
    }

    //saves and returns the saved uri.
    private String saveImagePath(int key, String tempImage) {
        // Empty strings are stored as null, so hasSavedImagePathAt is true for that key
        // afterwards.
        imagePaths.put(key, Utils.isEmpty(tempImage) ? null : tempImage);
        return imagePaths.get(key);
    }

}
