package com.elrilin.vgcollectiontracker.library.database.columns;

public interface WishGameColumns extends GameColumns {

  /**
   * Use wish_games instead
   */
  @Deprecated
  String TABLE_NAME_OLD = "game_wish_table";
  /**
   * Inherits every GameColumns name, so wish_games shares the game columns.
   */
  String TABLE_NAME = "wish_games";

  /**
   * Use game_id instead
   */
  @Deprecated
  String ID_OLDEST = "_id";
  /**
   * Use game_id instead
   */
  @Deprecated
  String ID_OLDER = "game_id";
  /**
   * Use game_id instead
   */
  @Deprecated
  String ID_OLD = "wish_game_id";
  String ID = "game_id";
  /**
   * The only column wish_games adds to the game columns.
   */
  String RELEASE_STATUS = "release_status";
}
