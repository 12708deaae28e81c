/*
 * Builds a GameImage from one CSV row by looking up each field through the GameImagesColumnMap by
 * header name rather than by position. The columns array passed to the constructor is ignored.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.regex.Pattern;

public class GameImagesReader  {

    public GameImagesReader(String[] columns) {}

    @NonNull
    public GameImage read(GameImagesColumnMap columnMap) {

        GameImage gi = new GameImage();
        gi.setImageId(columnMap.getLong("image_id"));
        gi.setImagePath(IOUtils.getImagePathFromCSV(columnMap.get("image_path")));
        gi.setImageCaption(columnMap.get("image_caption"));
        gi.setImageTag(GameImageTag.fromKey(columnMap.get("image_tag")));
        gi.setSubImageTag(BoxArtTag.fromKey(columnMap.get("sub_image_tag")));
        gi.setImageSourceUri(columnMap.get("original_image_source_uri"));
        gi.setGameId(columnMap.getLong("game_id"));
        // Main cover is true only when the whole value matches true, y or yes in any letter case,
        // so the "Yes" that GameImagesWriter writes reads back as true, while "No" or "1" reads as
        // false.
        gi.setMainCover(Pattern.compile("true|y|yes", Pattern.CASE_INSENSITIVE).matcher(Utils.makeNotNull(columnMap.get("is_main_cover"))).matches());

        return gi;
    }

}
