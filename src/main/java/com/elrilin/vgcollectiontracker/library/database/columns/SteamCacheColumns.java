/*
 * Columns that pair a game id with a Steam app id, an ignore flag and a creation date.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface SteamCacheColumns extends BaseColumns, DateCreatedColumn {

  String TABLE_NAME = "steam_cache_table";

  String GAME_ID = "game_id";
  String ID = "steam_app_id";
  String IGNORE = "ignore";
}
