/*
 * Adapts a GiantBombBaseGame to the list object type: id, name and release date are read from and
 * written to the wrapped game. Platforms are kept in a separate list that this object owns and
 * that callers fill through getPlatforms().
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.api.BaseListObject2;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

public class GiantBombListObject extends BaseListObject2 {

	private final List<BaseObject> platforms = new ArrayList<BaseObject>();
	private GiantBombBaseGame game;

	public GiantBombListObject(GiantBombBaseGame game) {
		this.game = game;
	}
	
	public List<BaseObject> getPlatforms() {
		return platforms;
	}

	@Override
	public void setName(String name) {
		game.setName(name);
	}

	@Override
	public void setId(long id) {
		game.setId(id);
	}
	
	/**
	 * Joins the platform names with ", "; an empty list gives an empty string.
	 */
	public String getPlatformsToString() {
		final String[] names = new String[getPlatforms().size()];
		int i=0;
		for (BaseObject platform : getPlatforms()){
			names[i++]=platform.getName();
		}
		return TextUtils.join(", ", names);
	}

	/**
	 * The first platform in the list counts as the primary one; returns null when the list is
	 * empty.
	 */
	@Override
	public BaseObject getPlatform() {
		if (platforms.size()>0)
			return platforms.get(0);
		else
			return null;
	}
	
	/**
	 * The unchecked cast is resolved at the call site, so assigning to the wrong subtype throws
	 * ClassCastException there, as in the finder's release comparator.
	 */
	@SuppressWarnings("unchecked")
	public <T extends GiantBombBaseGame> T getGameInfo(){
		return (T)game;
	}

	@Override
	public long getId() {
		return game.getId();
	}

	@Override
	public String getName() {
		return game.getName();
	}

	@Override
	public MyDate getReleaseDate() {
		return game.getReleaseDate();
	}
}
