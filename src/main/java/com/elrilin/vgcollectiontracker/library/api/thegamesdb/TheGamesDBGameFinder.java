/*
 * Finds the TheGamesDB game that matches a title and edition on one platform. It searches first,
 * then fetches full details for the first result whose listed title matches under
 * GameTitleComparator. If none matches, it installs a validator on the parser and fetches up to
 * the top three results in turn, keeping the first non-null one. The validator is cleared in a
 * finally block, so the parser leaves find without one even on error.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.GameTitleComparator;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class TheGamesDBGameFinder {
	private final String title;
	private final String edition;
	private final String tgdbPlatform;
	private TheGamesDBParser tgdbParser;
	
	public TheGamesDBGameFinder(String title, String edition, String tgdbPlatform) {
		this.title = title;
		this.edition = edition;
		this.tgdbPlatform = tgdbPlatform;
	}

	/**
	 * An injected parser has its validator set and then cleared by find. Without injection, one is
	 * created lazily on first use.
	 */
	public void setTheGamesDBParser(TheGamesDBParser parser) {
		this.tgdbParser = parser;
	}

	private TheGamesDBParser getTGDBParser() {
		if (tgdbParser == null) {
			tgdbParser = new TheGamesDBParser();
		}
		return tgdbParser;
	}

	private List<TheGamesDBListObject> fetchResults() throws JSONException, IOException {
		return getTGDBParser().getTheGamesDbResults(this.title, this.tgdbPlatform);

	}

	/**
	 * In developer mode every comparison is logged with its result.
	 */
	private boolean isSameGame(String gameName) {
		boolean same = GameTitleComparator.isSameGame(title, edition, gameName);

		if (VGCTApplication.isDeveloperMode()) {

			Utils.MyLog.d(
					getClass(),
					StringUtils.format("comparing %s <-> %s %s --> %b", 
							gameName,
							title, 
							edition,
							same)
					);
		}

		return same;
	}

	public TheGamesDBObject find() 
			throws JSONException, IOException {
		
		try {
			List<TheGamesDBListObject> gameResults = fetchResults();

			TheGamesDBObject tgdbGame = null;
			if (!Utils.isEmpty(gameResults)) {
				// The loop stops at the first non-null game. A null from getOneGame on a matching
				// title moves on to the next result.
				for (int i = 0; i < gameResults.size() && tgdbGame == null; i++) {
					TheGamesDBListObject gameResult = gameResults.get(i);
					if (isSameGame(gameResult.getTitle())) {
						// YAY, found!
						tgdbGame = getTGDBParser().getOneGame(gameResult.getId());
					}
				}
				
				// try loose rules if not found
				if (tgdbGame == null) {
					// set the validating as loose so that minor differences of the title does not cause headaches
					getTGDBParser().setGameValidator(validator);
					
					// Only the first MAX_SPECIAL_SIZE results are tried in the loose pass: 10
					// results give 3 fetches, 2 results give 2.
					int count = Math.min(gameResults.size(), MAX_SPECIAL_SIZE);
					for (int i = 0; i < count && tgdbGame == null; i++) {
						TheGamesDBListObject gameResult = gameResults.get(i);
						tgdbGame = getTGDBParser().getOneGame(gameResult.getId());
					}
					
					
					
				} // end if
				
			} // end if
			
			
			return tgdbGame;
		} finally {
			// Runs on success and on exception, resetting the parser's validator to null.
			getTGDBParser().setGameValidator(null);
		}
	}
	
	/**
	 * Accepts when any of the given titles matches the wanted title and edition; a null or empty
	 * array is rejected.
	 */
	private TheGamesDBParser.GameValidator validator = new TheGamesDBParser.GameValidator() {

		@Override
		public boolean validate(String[] titles) {
			if (Utils.isEmpty(titles)) {
				return false;
			}

			for (String gameTitle : titles) {
				if (isSameGame(gameTitle)) {
					return true;
				}
			}
			return false;
		}

	};
	
	private static final int MAX_SPECIAL_SIZE = 3;
}
