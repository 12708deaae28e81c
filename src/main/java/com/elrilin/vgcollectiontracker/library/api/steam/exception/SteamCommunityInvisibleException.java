/*
 * Checked exception raised for a Steam player whose community profile visibility is not public.
 */
package com.elrilin.vgcollectiontracker.library.api.steam.exception;

import com.elrilin.vgcollectiontracker.library.api.steam.SteamPlayer;

public class SteamCommunityInvisibleException extends Exception {
	
	public SteamCommunityInvisibleException(SteamPlayer player) {
		super("CommunityVisiblityState is not public : "+player);
	}

}
