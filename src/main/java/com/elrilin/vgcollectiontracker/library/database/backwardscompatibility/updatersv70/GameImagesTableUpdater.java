/*
 * Copies the game images table on every upgrade, resetting it when it is skipped, and derives the
 * caption and tag columns from whichever layout the source has. A source with image_label gets its
 * caption from image_label and its tag and sub-tag from is_main_cover. Any other source keeps
 * image_tag and gets only sub_image_tag filled in.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70;

import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.util.Case;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

import java.util.List;

public class GameImagesTableUpdater extends Updater
{
	public GameImagesTableUpdater(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, GameImagesTable.GAME_IMAGES);
	}
	
	@Override
	public boolean shouldExecuteQuery(ITableBase table)
	{
		return true;
	}
	
	@Override
	public void onTableSkipped(ITableBase table)
	{
		resetTable();
	}
	
	private GameImagesTable getGameImagesTable()
	{
		return (GameImagesTable) getTable();
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		// For a row with is_main_cover=1, the tag becomes the box-art key and the sub-tag the
		// front key; any other row gets the misc key and a null sub-tag.
		if (doesColumnExist("image_label"))
		{
			replaceColumnIfNotExists("image_caption", "image_label");
			replaceColumnIfNotExists("image_tag",
					new Case()
					.whenValue("is_main_cover=1")
					.thenValue(StringUtils.quote(GameImageTag.BOX_ART.getKey()))
					.elseValue(StringUtils.quote(GameImageTag.MISC.getKey())).toString());
			
			replaceColumnIfNotExists("sub_image_tag",
				new Case()
				.whenValue("is_main_cover=1")
				.thenValue(StringUtils.quote(BoxArtTag.FRONT.getKey()))
				.elseValue("null").toString());
		}
		else
			replaceColumnIfNotExists("sub_image_tag",
				new Case()
				.whenValue("image_tag='box_art'")
				.thenValue(StringUtils.quote(BoxArtTag.FRONT.getKey()))
				.elseValue("null").toString());
	}

	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		
	}
}
