/*
 * Builds a front box-art URL straight from a game id, with no parsing. For example, id 42 with
 * thumbnail true, png false and alt true gives base + "boxart/thumb/original/front/42-2.jpg".
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb.image;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBParser;

public class TheGamesDBImageUtil {
  static final String REGEX = ".*?front/(.*)";
  static final String GAMEVIEWCACHE = "_gameviewcache/";
  long gameId;

  public TheGamesDBImageUtil(long id) {
    gameId = id;
  }

  public String getImageURL(boolean thumbnail, boolean png, boolean alt) {
    StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append(TheGamesDBParser.getBaseImgUrl());
      urlBuilder.append("boxart/");
      if (thumbnail) {
        urlBuilder.append("thumb/");
      }

      // alt picks the "-2" file instead of "-1", and png switches the extension from jpg.
      return urlBuilder.append("original/").append("front/").append(gameId).append('-').append(alt ? "2": "1").append('.').append(png ? "png" : "jpg").toString();
  }
}
