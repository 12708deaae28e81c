/*
 * Finds the GiantBomb release that best matches a title, edition and platform id. find() drives
 * the flow: fetchGames runs the search, findGame picks a game whose first platform matches and
 * whose name or an alias matches, fetchReleases lists that game's releases, and findRelease ranks
 * them by barcode, name and region. The game details and the chosen release are then fetched and
 * joined. The parser is created on first use unless setParser supplied one, and barcode and
 * lenient must be set before find() to take effect.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.content.SharedPreferences;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieCountry;
import com.elrilin.vgcollectiontracker.library.assist.GameTitleComparator;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import uk.ac.shef.wit.simmetrics.similaritymetrics.CosineSimilarity;

public class GiantBombGameFinder {
	
	static final int LIMIT = 40;
	/**
	 * Minimum cosine similarity a lenient match must reach: a best score of 0.44 gives no game,
	 * while 0.45 is accepted.
	 */
	static final float TARGET_PERCENT = 0.45f;
	static final boolean DEBUG = VGCTApplication.isDeveloperMode();
	
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	private final String title;
    private final String edition;
	private final long gbPlatid;
	
	private String barcode;
	
	private GiantBombRegionEnum gbRegion;
	
	private boolean useListBoxArt;
	
	/**
	 * A stored id of 0, or no stored id, yields null, meaning no preferred region; findRelease
	 * then falls back to the preferred country.
	 */
	static GiantBombRegionEnum getDefaultRegionEnum(){
		SharedPreferences appPrefs = VGCTApplication.getSharedPrefs(); 
		long region_id = appPrefs.getLong("pref_giantbomb_region", 0);
		if (region_id>0){
			return GiantBombRegionEnum.fromId(region_id);
		}
		return null;
	}

	/**
	 * Uses the region saved in preferences and turns on the list box art fallback.
	 */
	public GiantBombGameFinder(String title, String edition, long gbPlatid) {
		this(title, edition, gbPlatid, getDefaultRegionEnum(), true);
	}
	
	public GiantBombGameFinder(String title, String edition, long gbPlatid, GiantBombRegionEnum gbRegion, boolean useListBoxArt) {
        this.title = title;
        this.edition = edition;
		this.gbPlatid = gbPlatid;
		this.gbRegion = gbRegion;
		this.useListBoxArt = useListBoxArt;
	}

	private GiantBombParser parser;
	
	boolean lenient;

	/**
	 * Best lenient candidate so far; percent starts at 0, so any positive score replaces it.
	 */
	static class Contender{
		GiantBombListObject game;
		float percent;
	}
	
	/**
	 * Ordering that puts the most suitable release first, as used by findRelease.
	 */
	static class myComp implements Comparator<GiantBombListObject> {

		String title;
		String barcode;
		GiantBombRegionEnum gbRegion;
		
		public myComp(String title, String barcode, GiantBombRegionEnum gbRegion) {
			this.title = title;
			this.barcode = barcode;
			this.gbRegion = gbRegion;
		}
		
		/**
		 * Returns -1 when only info0 equals compareObject and 1 when only info1 does; it returns 0
		 * when both or neither match or compareObject is null. Example: info0 "US", info1 null,
		 * target "US" gives -1, while info0 "JP", info1 null, target "US" gives 0.
		 */
		int compareObj(Object info0, Object info1, Object compareObject){
			if (compareObject!=null){
				if (info0!=null && info1==null){
					if (info0.equals(compareObject))
						return -1;
				} else if (info1!=null && info0==null){
					if (info1.equals(compareObject))
						return 1;
				} else if (info1!=null && info0!=null){
					if (info0.equals(compareObject) && !info1.equals(compareObject))
						return -1;

					if (!info0.equals(compareObject) && info1.equals(compareObject))
						return 1;
				}
			}
			return 0;
		}

		/**
		 * Second-choice region: null maps to US, AU and US map to UK, UK maps to AU and JP maps to
		 * US. Any other region gives null, which makes the last comparison in compare return 0.
		 */
		private GiantBombRegionEnum getAltRegion(GiantBombRegionEnum gbRegion) {
			if (gbRegion == null) {
				return GiantBombRegionEnum.US;
			}
			GiantBombRegionEnum altRegion = null;
			switch (gbRegion) {
				case AU:
					altRegion = GiantBombRegionEnum.UK;
					break;
				case US:
					altRegion = GiantBombRegionEnum.UK;
					break;
				case UK:
					altRegion = GiantBombRegionEnum.AU;
					break;
				case JP:
					altRegion = GiantBombRegionEnum.US;
					break;
				default:
					break;
			}
			return altRegion;
		}
		
		@Override
		public int compare(GiantBombListObject releaseListObject0, GiantBombListObject releaseListObject1) {

			// Cast assumes each release list object wraps a GiantBombBaseRelease; anything else
			// throws ClassCastException during the sort.
			GiantBombBaseRelease r0 = (GiantBombBaseRelease)releaseListObject0.getGameInfo();
			GiantBombBaseRelease r1 = (GiantBombBaseRelease)releaseListObject1.getGameInfo();

			// Criteria are tried in order and the first non-zero result decides: barcode, then
			// exact name, then the preferred region, then the alternate region.
			int rc = compareObj(r0.getBarcode(), r1.getBarcode(), barcode);
			if (rc == 0){
				rc = compareObj(r0.getName(), r1.getName(), title);
			}

			if (rc == 0){
				rc = compareObj(r0.getRegion(), r1.getRegion(), gbRegion);
			}

			if (rc == 0){
				rc = compareObj(r0.getRegion(), r1.getRegion(), getAltRegion(gbRegion));
			}

			return rc;
		}
	}
	
	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}
	
	public void setParser(GiantBombParser parser) {
		this.parser = parser;
	}

	private GiantBombParser getParser() {
		if (parser==null){
			parser = new GiantBombParser();
		}
		return parser;
	}

	private List<GiantBombListObject> fetchGames() throws JSONException, IOException {
		return getParser().getGiantBombResults(title, gbPlatid, LIMIT, 1);
	}

	private List<GiantBombListObject> fetchReleases(long gid) throws JSONException, IOException {
		return getParser().getGameReleases(gid, gbPlatid);
	}

	/**
	 * Case is folded with Locale.US so the score does not depend on the device locale; the metric
	 * returns a value from 0 to 1.
	 */
	private float getPercent(String s){
		CosineSimilarity metric = new CosineSimilarity();
		float percent=metric.getSimilarity(title.toLowerCase(Locale.US), s.toLowerCase(Locale.US));

		Utils.MyLog.d(getClass(), StringUtils.format("getPercent: '%s'<->'%s' ==> %f", new Object[]{title, s, percent}));
		return percent;
	}

    private boolean isSameGame(String name) {
        boolean sameGame = GameTitleComparator.isSameGame(title, edition, name);
        if (VGCTApplication.isDeveloperMode()) Utils.MyLog.d(getClass(), StringUtils.format("comparing %s <-> %s %s --> %b", new Object[]{name, title, edition, sameGame}));
        return sameGame;
    }

	/**
	 * In strict mode, the first game whose name or alias passes isSameGame is returned at once. In
	 * lenient mode, all names and aliases are scored and the highest wins; because the test is
	 * strictly greater, an earlier game keeps its place on a tie.
	 */
	private GiantBombListObject findGame(List<GiantBombListObject> games) {
		Contender contender = new Contender();
		Utils.MyLog.d(getClass(), "findGame");
		if (!Utils.isEmpty(games)){
			for(GiantBombListObject game : games){
				GiantBombBaseGame1 ginfo = game.getGameInfo(); 
				List<GiantBombPlatform> platforms = ginfo.getPlatforms();
				// Games with no platforms are skipped, and only the first listed platform is
				// compared, so a game whose first platform differs is skipped even if it lists
				// gbPlatid later.
				if (platforms!=null && platforms.size()!=0){
					GiantBombPlatform firstPlatform = platforms.get(0);
					long gameGbPlatid = firstPlatform.getId();
					if (gameGbPlatid!=gbPlatid){
						continue;
					}
					String name = game.getName();
					if (lenient){
						float percent = getPercent(name);
						if (percent>contender.percent){
							contender.percent=percent;
							contender.game=game;
						}
					} else {
                        if (isSameGame(name)) return game;
					}

					String[] aliases = ginfo.getAliasesArray();
					if (aliases!=null){
						for(String alias : aliases){
							if (lenient){
								float percent = getPercent(alias);
								if (percent>contender.percent){
									contender.percent=percent;
									contender.game=game;
								}
							} else {
                                if (isSameGame(alias)) return game;
							}
						}
					}
				}
			}
		}
		// In strict mode contender is never updated, so its percent stays 0 and this yields null.
		if (contender.percent>=TARGET_PERCENT){
			return contender.game;
		} else {
			return null;
		}
	}

	/**
	 * Sorts a copy so the caller's list is untouched; Collections.sort is stable, so releases that
	 * tie keep their API order. get(0) needs a non-empty list, which the caller checks. The title
	 * parameter here is the matched game's name, not the field.
	 */
	private GiantBombListObject findRelease(List<GiantBombListObject> releases, GiantBombRegionEnum gbRegion, String title) {
		List<GiantBombListObject> newreleases = new ArrayList<GiantBombListObject>(releases);
		Collections.sort(newreleases, new myComp(title, barcode, gbRegion));
		return newreleases.get(0);
	}

	/**
	 * Region preference is the explicit gbRegion if set, otherwise the one mapped from the
	 * preferred country. It may stay null, and then only the alternate region US is used.
	 */
	private GiantBombListObject findRelease(List<GiantBombListObject> releases, GiantBombBaseGame game) {
		if (!Utils.isEmpty(releases)){
            GiantBombRegionEnum regionEnum = gbRegion;
            if(regionEnum == null){
                YoopsieCountry country = YoopsieCountry.getPrefYoopsieCountry();
                if(country != null)
                    regionEnum = GiantBombRegionEnum.fromYoopsieCountry(country);
            }
			return findRelease(releases, regionEnum, game.getName());
		}
		return null; //nothing found
	}

	/**
	 * With no matching release, a release is built from the game's own info through
	 * GBUtils.initRelease instead of a network fetch.
	 */
	private GiantBombRelease fetchOneRelease(GiantBombListObject release, GiantBombBaseGame1 gameInfo) throws IOException, JSONException {
		if (release==null){
			GiantBombRelease gbr = new GiantBombRelease();
			GBUtils.initRelease(gbr, gameInfo, getParser().getWhichDetails());
			return gbr;
		} else {
			return getParser().getOneRelease(release.getId());
		}
	}

	/**
	 * Returns null when no game passes findGame or when no release results. Otherwise it returns
	 * the release with its full game attached.
	 */
	public GiantBombRelease find() throws JSONException, IOException {

		List<GiantBombListObject> games = fetchGames();
        GiantBombListObject game = findGame(games);

		if (game==null)
			return null;
		GiantBombBaseGame1 ginfo = game.getGameInfo();
		List<GiantBombListObject> releases = fetchReleases(game.getId());

		//find a release for the specified game
		GiantBombListObject release =findRelease (releases, ginfo);
		
		//fetch further details for the game... 
		GiantBombGame fullGame = getParser().getOneGame(game.getId());
		
		//fetch further details for the release ...
		GiantBombRelease fullRelease = fetchOneRelease(release, ginfo);
		
		if (fullRelease!=null){
			
			// When the release has no image, the image from the search result is used instead.
			if (useListBoxArt && (Utils.isEmpty(fullRelease.getImage()))){
				fullRelease.setImage(game.getGameInfo().getImage());
			}
			
			fullRelease.setGame(fullGame);
			
			return fullRelease;
		}
		
		return null;		
	}
}
