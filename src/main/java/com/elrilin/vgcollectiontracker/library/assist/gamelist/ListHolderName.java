/*
 * Names the kinds of game lists a holder can show, from collection states to grouping categories.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

public enum ListHolderName {
  GAME_COLLECTION,
  COMPLETED,
  UNCOMPLETED,
  LOANED_OUT,
  BORROWED,
  WISH_LIST,
  PLATFORM,
  GENRE,
  THEME,
  TAG,
  FORMAT,
  REGION_CODE,
  LOCATION,
  PERSON,
  PURCHASE_LOCATION,
}
