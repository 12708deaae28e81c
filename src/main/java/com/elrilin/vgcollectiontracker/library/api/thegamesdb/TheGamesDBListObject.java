package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import com.elrilin.vgcollectiontracker.library.api.BaseListObject2;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

/**
 * One TheGamesDB search result: id, title, platform and release date. The platform is never null,
 * so the parser can set its name directly.
 */
public class TheGamesDBListObject extends BaseListObject2 {

	private long id;
	private String name;
	private BaseObject platform = new BaseObject();
	private MyDate releaseDate;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public BaseObject getPlatform() {
		return platform;
	}

	/**
	 * Callers must not pass null here, because the parser sets the platform name without a check.
	 */
	public void setPlatform(BaseObject platform) {
		this.platform = platform;
	}

	@Override
	public MyDate getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(MyDate releaseDate) {
		this.releaseDate = releaseDate;
	}

	/**
	 * Built from the id on every call rather than stored, so it always follows the current id.
	 */
	public String getThumbBoxArtUrl() {
		return TGDBUtils.buildThumbBoxArtUrl(id);
	}
}
