/*
 * Checked exception whose fixed message says the community visibility state is not public.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

public class SteamCommunityInvisibleException extends Exception {

	public SteamCommunityInvisibleException() {
		super("CommunityVisiblityState is not public");
	}

}
