/*
 * Holds one game from a Steam library: app id (stored as the list id), name, playtime, and the
 * icon and logo hashes. The image and store URLs are built from the app id. The platform is always
 * the fixed PC value, and no release date is given.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import com.elrilin.vgcollectiontracker.library.api.BaseListObject2;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.Website;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public class SteamListObject extends BaseListObject2 {

	private long id;
	private String name, imgIconHash, imgLogoHash;
	private int timePlayed;
	public static final String FORMAT = "Steam", PLATFORM = "PC";
	/**
	 * Header images are 460 by 215.
	 */
	public static final BoxArtSize HEADER_IMAGE_SIZE = new BoxArtSize(460, 215);
	
	@Override
	public long getId()
	{
		return id;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setId(long l)
	{
		id = l;
	}
	
	@Override
	public BaseObject getPlatform() {
		// A new object is built on each call, with id 0 and the fixed PC name.
		return new BaseObject(0, PLATFORM);
	}

	@Override
	public MyDate getReleaseDate() {
		return null;
	}

	/**
	 * The cache entry's first value is 0 and its second is this game's app id.
	 */
	public SteamCacheObject createCacheObject()
	{
		return new SteamCacheObject(0L, getId());
	}
	
	/**
	 * Just another name for the id, so setAppId and setId write the same field.
	 */
	public long getAppId() {
		return getId();
	}
	
	public void setAppId(long appId) {
		setId(appId);
	}

	public int getTimePlayed() {
		return timePlayed;
	}

	public void setTimePlayed(int timePlayed) {
		this.timePlayed = timePlayed;
	}


	private String getImageUrl(String imgHash)
	{
		// Puts the app id and the given hash into one media path, so the icon and logo URLs differ
		// only by hash.
		return StringUtils.format("http://media.steampowered.com/steamcommunity/public/images/apps/%d/%s.jpg", getId(), imgHash);
	}
	
	public String getHeaderImageUrl() {
		return SteamUtils.getHeaderImageUrl(getId());
	}

	public String getImgIconUrl() {
		return getImageUrl(imgIconHash);
	}

	public void setImgIconHash(String imgIconHash) {
		this.imgIconHash = imgIconHash;
	}

	public String getImgLogoUrl() {
		return getImageUrl(imgLogoHash);
	}

	public void setImgLogoHash(String imgLogoHash) {
		this.imgLogoHash = imgLogoHash;
	}
	
	public String getStorePageUrl()
	{
		return Website.STEAM.buildProductIdUrl(String.valueOf(getId()));
	}

	@Override
	public String toString() {
		return "SteamObject [appId=" + getId() + ", timePlayed=" + timePlayed + ", title=" + getName() + ", imgIconHash="
				+ imgIconHash + ", imgLogoHash=" + imgLogoHash + "]";
	}
}
