/*
 * Fixed id and name pairs for Mega Drive and Genesis, which PlatformCacheTGDB uses to redirect
 * Mega Drive lookups to Genesis.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObjectImmutable;

public interface TGDBSpecialPlatforms {

	BaseObjectImmutable MEGADRIVE = new BaseObjectImmutable(36, "Sega Mega Drive");
	BaseObjectImmutable GENESIS = new BaseObjectImmutable(18, "Sega Genesis");
	
}
