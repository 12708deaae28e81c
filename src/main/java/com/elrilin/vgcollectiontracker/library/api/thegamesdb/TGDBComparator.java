package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Comparator;

/**
 * Sorts TGDB results by title, platform or release date, with ties broken by title and nulls
 * always last.
 */
public class TGDBComparator implements Comparator<TheGamesDBListObject> {

	private final boolean asc;
	private final int item;
	
	public static final int ITEM_TITLE = 0;
	public static final int ITEM_PLATFORM = 1;
	public static final int ITEM_RELEASE_DATE = 2;
	
	public TGDBComparator(boolean asc, int item) {
		this.asc = asc; 
		this.item = item;
	}
	
	public TGDBComparator() {
		this(true, ITEM_TITLE);
	}


	static String toString(MyDate date) {
		if(date != null)
			return date.toString();
		else
			return null;
	}

	private static int compareDate(TheGamesDBListObject o1, TheGamesDBListObject o2, boolean asc) {
		// Compares the text of the dates, so the order follows MyDate.toString rather than real
		// date order.
		String producer = toString(o1.getReleaseDate());
		String producer1 = toString(o2.getReleaseDate());
		return compareStrings(producer, producer1, asc);
	}

	private static int compareTitle(TheGamesDBListObject o1, TheGamesDBListObject o2, boolean asc) {
		String title = o1.getTitle();
		String title1 = o2.getTitle();
		return compareStrings(title, title1, asc);
	}

	private static int comparePlatform(TheGamesDBListObject o1, TheGamesDBListObject o2, boolean asc) {
		// Throws when either object has no platform; only the name may be null.
		String msg = o1.getPlatform().getName();
		String msg1 = o2.getPlatform().getName();
		return compareStrings(msg, msg1, asc);
	}

	/**
	 * @param s one to be compared
	 * @param s1 two to be compared
	 * @param asc is ascending sort?
	 * @return negative if s precedes s1, 0 if equal, positive if s follows s1;
	 * null values always follow non-null ones
	 */
	private static int compareStrings( String s,  String s1, boolean asc) {
		if(s == null && s1 == null)
			return 0;
		
		// Nulls go last whatever asc says, so a descending sort still puts missing values at the
		// end.
		if(s == null) return 1;
		else if(s1 == null) return -1;

		// Lowercased first so that "abc" and "ABC" compare equal.
		s = Utils.toLower(s);
		s1 = Utils.toLower(s1);

		if(asc)
			return s.compareTo(s1);
		else
			return s1.compareTo(s);
	}

	/**
	 * Note: null values follow non-null ones when comparing
	 */
	@Override
	public int compare(TheGamesDBListObject o1, TheGamesDBListObject o2) {
		// ITEM_TITLE is 0, so any other item value gets a 0 here and falls through to the title
		// comparison.
		int compare = ITEM_TITLE;
		
		if(item == ITEM_PLATFORM)
			compare = comparePlatform(o1, o2, asc);
		else if(item == ITEM_RELEASE_DATE)
			compare = compareDate(o1, o2, asc);
		
		if(compare == 0)
			compare = compareTitle(o1, o2, asc);
		
		return compare;
	}

}
