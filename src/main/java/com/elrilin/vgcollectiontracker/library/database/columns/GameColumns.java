/*
 * Lists the column names of a game row, which OwnedGameColumns and WishGameColumns inherit
 * together with the created and modified date columns. The _OLD constants keep superseded column
 * names, and several carry a note naming the replacement.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface GameColumns extends BaseColumns, GenericDateColumns {

  /**
   * OwnedGameColumns and WishGameColumns redeclare TABLE_NAME, which hides this value when it is
   * reached through them.
   */
  String TABLE_NAME = "games";

  String ID = "game_id";
  String TITLE = "title";
  String EDITION = "edition";
  String FORMAT_ID = "format_id";
  String RELEASEDATE = "release_date";
  String DESCRIPTION = "description";
  String IMAGE_SOURCE_URI = "original_image_source_uri";
  String IMAGEPATH = "image_path";
  String NOTES = "notes";
  String PLATFORM_ID = "platform_id";
  String PLAYERS = "players";
  String REGION_CODE_ID = "region_code_id";
  String GAME_TYPE = "game_type";
  String SIZE = "size";
  String PRODUCT_ID = "product_id";
  String ALIASES = "aliases";
  String BARCODE = "barcode";

  /**
   * NAME equals TITLE, matching the NAME constant that the lookup-table interfaces declare.
   */
  String NAME = TITLE;

  @Deprecated
  String GENRE_OLD = "genre";
  @Deprecated
  String PUBLISHER_OLD = "publisher";
  @Deprecated
  String DEVELOPER_OLD = "developer";
  @Deprecated
  String GENRES_OLD = "genres";
  @Deprecated
  String GAMETITLE_OLD = "game_title";
  /**
   * Use format_id column instead
   */
  String FORMAT_ID_OLD = "version_id";
  /**
   * Use release_date instead
   */
  @Deprecated
  String YEAR_OF_RELEASE_OLD = "year_of_release";
}
