/*
 * Orders Steam list entries by one chosen field (title, app id, time played or date added),
 * ascending or descending, and breaks ties by ascending title. The date is not on the list
 * objects. compareDateCreated looks each entry up in a list of cache objects. That list is either
 * given through setAllItems or fetched from SteamCacheDAOImpl the first time it is needed, then
 * kept for later comparisons.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SteamComparator implements Comparator<SteamListObject> {

	/**
	 * One of the ITEM_ constants. Any other value falls through to title order.
	 */
	private final int item;
	private final boolean asc;
	private List<SteamCacheObject> allItems;

	/**
	 * The setting string is "<item> <direction>". For example, "3 DESC" sorts by time played,
	 * descending. Any direction not starting with "D" is ascending, and a missing second token
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public SteamComparator(String settingString) {
		String[] settings = settingString.split(" ");
		item = Integer.parseInt(settings[0]);
		asc = !settings[1].startsWith("D");
	}

	public SteamComparator(boolean asc, int item) {
		this.asc = asc;
		this.item = item;
	}

	public SteamComparator setAllItems(List<SteamCacheObject> allItems) {
		this.allItems = allItems;
		return this;
	}

	/**
	 * Item 0 matches no ITEM_ constant, so compare goes straight to the ascending title fallback.
	 */
	public SteamComparator() {
		this(true, 0);
	}

	public static final int ITEM_TITLE = 1;
	public static final int ITEM_ID = 2;
	public static final int ITEM_TIME_PLAYED = 3;
	public static final int ITEM_DATE_ADDED = 4;

	private static int compareTitle(SteamListObject game1, SteamListObject game2,
			boolean asc) {
		return compareStrings(game1.getTitle(), game2.getTitle(), asc);
	}

	private static int compareIds(SteamListObject game1, SteamListObject game2,
			boolean asc) {
		return compareLongs(game1.getAppId(), game2.getAppId(), asc);
	}

	private static int compareTimePlayed(SteamListObject game1,
			SteamListObject game2, boolean asc) {
		return compareInts(game1.getTimePlayed(), game2.getTimePlayed(), asc);
	}

	private int compareDateCreated(SteamListObject game1,
			SteamListObject game2, boolean asc) {

		// The list is loaded at most once per comparator. A null result becomes an empty list, so
		// the DAO is not queried again, and every date comparison then returns 0, leaving the
		// order to titles.
		if (allItems == null) {
			allItems = new SteamCacheDAOImpl().fetchAllEntries();

			if (allItems == null) {
				allItems = new ArrayList<>();
			}
		}
		if (allItems == null || allItems.size() == 0) {
			return 0;
		}

		// indexOf relies on SteamCacheObject.equals matching the newly built cache object. An
		// entry that is not found yields null and is treated as a missing date.
		SteamCacheObject newGame1 = getItem(allItems.indexOf(game1
				.createCacheObject()));
		SteamCacheObject newGame2 = getItem(allItems.indexOf(game2
				.createCacheObject()));

		String dateCreated1 = newGame1 != null ? newGame1.dateCreated : null;
		String dateCreated2 = newGame2 != null ? newGame2.dateCreated : null;
		return compareStrings(dateCreated1, dateCreated2, asc);
	}

	private SteamCacheObject getItem(int index) {
		return index != -1 ? allItems.get(index) : null;
	}

	private static int compareLongs(long id1, long id2, boolean asc) {
		// Descending order swaps the arguments rather than negating the result.
		return asc ? compareLongs(id1, id2) : compareLongs(id2, id1);
	}

	public static int compareLongs(long id1, long id2) {
		return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
	}

	private static int compareInts(int id1, int id2, boolean asc) {
		return asc ? compareInts(id1, id2) : compareInts(id2, id1);
	}

	public static int compareInts(int id1, int id2) {
		return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
	}

	/**
	 * Nulls sort last whichever way asc is set: a null against a non-null returns 1. Non-null
	 * strings are lower-cased first, so "b" and "B" tie. Dates are compared as text too.
	 */
	private static int compareStrings(String title1, String title2, boolean asc) {

		int result = 0;
		if (title1 == null && title2 == null) {
			return result;
		} else if (title1 == null) {
			return 1;
		} else if (title2 == null) {
			return -1;
		}

		title1 = Utils.toLower(title1);
		title2 = Utils.toLower(title2);
		result = asc ? title1.compareTo(title2) : title2.compareTo(title1);
		return result;
	}

	@Override
	public int compare(SteamListObject game1, SteamListObject game2) {

		int result = 0;
		if (item == ITEM_ID) {
			result = compareIds(game1, game2, asc);
		} else if (item == ITEM_TITLE) {
			result = compareTitle(game1, game2, asc);
		} else if (item == ITEM_DATE_ADDED) {
			result = compareDateCreated(game1, game2, asc);
		} else if (item == ITEM_TIME_PLAYED) {
			result = compareTimePlayed(game1, game2, asc);
		}
		
		// ties fall back to ascending title order
		if (result == 0 && item != ITEM_TITLE) {
			result = compareTitle(game1, game2, true);
		}

		return result;
	}

}
