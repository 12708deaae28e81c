package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

/**
 * Builds front box-art URLs straight from a game id, using the name pattern front/<id>-<n>.<ext>.
 */
public class TheGamesDBImageUtil {
	final static String REGEX = ".*?front/(.*)";
	final static String GAMEVIEWCACHE = "_gameviewcache/";
	long gameId;

	public TheGamesDBImageUtil(long gameId) {
		this.gameId = gameId;
	}

	/**
	 * Retrieves the front box art image URL depending on the parameters selected
	 * 
	 * @param isThumb
	 *            TRUE if thumb, otherwise retrieve original image
	 * @param isPNG
	 *            TRUE for a PNG image, otherwise JPG
	 * @param isAlternate
	 *            TRUE for the alternate ("-2") image, otherwise the first one
	 * @return the image URL
	 */
	public String getImageURL(boolean isThumb, boolean isPNG, boolean isAlternate) {
		StringBuilder sb = new StringBuilder();
		sb.append(TheGamesDBParser.getBaseImgUrl());
		sb.append("boxart/");
		if (isThumb) {
			sb.append("thumb/");
		}
		sb.append("original/");
		// For example, id 42 with thumb, JPG and the first image gives base +
		// "boxart/thumb/original/front/42-1.jpg".
		sb.append("front/").append(gameId).append('-').append(isAlternate ? "2" : "1").append('.').append(isPNG ? "png" : "jpg");
		return sb.toString();
	}
}
