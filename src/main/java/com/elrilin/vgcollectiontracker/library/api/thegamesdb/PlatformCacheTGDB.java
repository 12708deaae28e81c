/*
 * Platform cache over the TGDB platforms table that treats Mega Drive as an alias of Genesis. A
 * lookup by the Mega Drive id or exact name is redirected to the Genesis entry, and every other
 * lookup goes to the base cache. Name matching is case-sensitive, and a null name throws.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import com.elrilin.vgcollectiontracker.library.api.PlatformCache;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class PlatformCacheTGDB extends PlatformCache {

	public PlatformCacheTGDB() {
		super(Table.TGDB_PLATFORMS);
	}

	@Override
	public BaseObject fetchPlatform(long platformId) {
		//MegaDrive alias of Genesis
		if(platformId == TGDBSpecialPlatforms.MEGADRIVE.getId()) {
			return fetchPlatform(TGDBSpecialPlatforms.GENESIS.getId());
		}
		return super.fetchPlatform(platformId);
	}

	@Override
	public BaseObject fetchPlatform(String platformName) {
		//MegaDrive alias of Genesis
		if(platformName.equals(TGDBSpecialPlatforms.MEGADRIVE.getName())) {
			return fetchPlatform(TGDBSpecialPlatforms.GENESIS.getName());
		}
		return super.fetchPlatform(platformName);
	}
}
