/*
 * Contract for storing and reading the images attached to games. It covers an entry that groups
 * all images of one game (GameImages) and single images (GameImage) addressed by GameImage.Key.
 * Beyond insert, update and delete it handles captions, tags, the main cover and bulk path or key
 * lookups for arrays of game ids.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;

import java.util.List;

/**
 * DAO for Game Images
 */
public interface GameImagesDAO
{
    boolean insert(GameImages game_image);

    boolean insert(GameImage game_sub_image);

    boolean update(GameImage game_sub_image);

    boolean update(GameImages game_image, boolean updateImageInFilesystem);

    boolean updateCaption(GameImage game_sub_image);

    GameImage fetchMainCover(long game_id);

    /**
     * Annotated NonNull, so an implementation must return an object even when the game has no
     * images.
     */
    @NonNull
    GameImages fetchEntry(long game_id);

    GameImage fetchEntry(@NonNull GameImage.Key id);

    @NonNull
    List<GameImage> fetchEntries();

    @NonNull
    Cursor fetchEntriesCursor();

    /**
     * Returns an int count, unlike the boolean returned by single-image delete.
     */
    int deleteEntries(long gameId);

    boolean delete(GameImage game_sub_img);

    boolean updateSubImageTag(GameImage gameImg);

    boolean setMainCover(GameImage selectedImg);

    List<String> getImagePaths(long[] gameIds);

    List<GameImage.Key> getGameImageKeys(long[] gameIds);
}
