/*
 * Holds the tag table's column names, including foreground and background colors and a link to the
 * supported tag. A nested Alias interface adds a SELECT expression that flags grouped rows as
 * favorites.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public interface TagColumns extends BaseColumns {

  String TABLE_NAME = "tag_table";

  String ID = "tag_id";
  String NAME = "tag";
  String DESCRIPTION = "tag_description";
  String SUPPORTED_TAG_ID = "supported_tag_id";
  String FOREGROUND_COLOR = "foreground_color";
  String BACKGROUND_COLOR = "background_color";

  interface Alias {

    String FAVORITE = "fav";
    // 3001 is the supported tag id looked for in the concatenated tag ids
    String FAVORITE_FULL_DEF = StringUtils.format("(%s LIKE '%%%d%%') AS %s", DatabaseConnector.getGroupConcat(SUPPORTED_TAG_ID), 3001, FAVORITE);
  }
}
