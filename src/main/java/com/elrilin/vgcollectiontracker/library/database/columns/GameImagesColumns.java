/*
 * Holds the column names for images attached to a game, keyed by image id and linked by game id,
 * with a main-cover flag, tags, caption and source URI.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface GameImagesColumns extends BaseColumns {

  /**
   * Here NAME holds the table name, and there is no TABLE_NAME constant.
   */
  String NAME = "game_images";

  String IMAGE_ID = "image_id";
  String GAME_ID = "game_id";
  String IS_MAIN_COVER = "is_main_cover";
  String IMAGEPATH = "image_path";
  String IMAGE_TAG = "image_tag";
  String SUB_IMAGE_TAG = "sub_image_tag";
  String IMAGE_SOURCE_URI = "original_image_source_uri";
  String IMAGE_CAPTION = "image_caption";
}
