/*
 * Each constant pairs a search URL template holding the %query% placeholder with a display alias
 * and a QueryCreator that picks which of title, edition and platform become search keywords.
 * getURL either fills productIdUrl with a product id, when the creator yields one, or joins the
 * keywords, encodes them and puts them into queryUrl. format wraps that URL in an HTML anchor
 * labelled with the alias. queryUrl is a public, non-final field on singleton constants, so
 * WebsiteHelper can overwrite it at runtime and every later caller sees the new address.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.api.psdle.PSStoreProduct;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.utils.LocaleUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.regex.Pattern;

public enum Website {
	GAME("http://www.game.co.uk/webapp/wcs/stores/servlet/AjaxCatalogSearch?storeId=10151&catalogId=10201&langId=44&searchTerm=%query%", "Game", QueryCreator.TITLE_EDITION_PLATFORM),
	GAMESTRACKER("http://www.gamestracker.com/search.asp?title=%query%", "GamesTracker", QueryCreator.TITLE_ONLY),
	YOUTUBE("https://www.youtube.com/results?search_query=%query%", "YouTube", QueryCreator.TITLE_PLATFORM),
	METACRITIC("http://www.metacritic.com/search/game/%query%/results/", "Metacritic", QueryCreator.TITLE_ONLY),
	GAMEFAQS("http://www.gamefaqs.com/search/index.html?game=%query%", "GameFAQs", QueryCreator.TITLE_PLATFORM),
	WIKIPEDIA("http://en.wikipedia.org/w/index.php?search=%query%&fulltext=Search", "Wikipedia", QueryCreator.TITLE_ONLY),
	// The system property vgct.google.url replaces the address (tests and runs: StubServer).
	GOOGLE(System.getProperty("vgct.google.url", "https://www.google.com") + "/search?hl=en&q=%query%", "Google", QueryCreator.TITLE_EDITION_PLATFORM),
	HOWLONGTOBEAT("https://www.google.com/webhp?hl=en#hl=en&q=site%3Ahowlongtobeat.com%20%query%", "HowLongToBeat", QueryCreator.TITLE_PLATFORM),
	PRICECHARTING("http://videogames.pricecharting.com/search?q=%query%&type=videogames&go=Go", "Price Charting", new QueryCreator(){
		@Override
		public String getKeywords(String title, String edition, String platform) {
			return title != null ? Utils.remove(title, ":", "The ") : title;
		}
	}),
	EBAY(LocaleUtils.EbayURLBuilder.buildDefault(), "eBay", QueryCreator.TITLE_EDITION_PLATFORM),
	/**
	 * The empty queryUrl is replaced by WebsiteHelper.initBuyWebsites with the Amazon search page
	 * for the default locale's country.
	 */
	AMAZON("", "Amazon", QueryCreator.TITLE_EDITION_PLATFORM),
	CDUNIVERSE("http://www.cduniverse.com/sresult.asp?HT_Search=ALL&HT_Search_Info=%query%&style=games", "CD Universe", QueryCreator.TITLE_EDITION_PLATFORM),
	GIANTBOMB("http://www.giantbomb.com/search/?indices[0]=game&page=1&q=%query%", "Giant Bomb", QueryCreator.TITLE_ONLY),
	IGN("http://www.ign.com/search?q=%query%&page=0&count=10&filter=games", "IGN", QueryCreator.TITLE_PLATFORM),
	/**
	 * queryUrl starts empty and is set by WebsiteHelper.initBuyWebsites to a PSNCountry value;
	 * product ids go into the store URL passed as productIdUrl.
	 */
	PSSTORE("", "https://store.playstation.com/#!/games/cid=%query%", "PS Store", QueryCreator.PRODUCT_ID_OR_TITLE_ONLY_PS),
	XBOX("http://www.xbox.com/Search?q=%query%#Games", "Xbox", QueryCreator.TITLE_ONLY),
	/**
	 * The empty queryUrl is filled by WebsiteHelper.initBuyWebsites from the
	 * CamelCamelCamelCountry matching the default locale.
	 */
	CAMELCAMELCAMEL("", "camelcamelcamel", QueryCreator.TITLE_EDITION_PLATFORM),
	MOBYGAMES("http://www.mobygames.com/search/quick?q=%query%&p=-1&search=Go&sFilter=1&sG=on", "MobyGames", QueryCreator.TITLE_EDITION_PLATFORM),
	STEAM("http://store.steampowered.com/search/?term=%query%", "http://store.steampowered.com/app/%query%/", "Steam", QueryCreator.PRODUCT_ID_OR_TITLE_ONLY_STEAM);

	public static final String QUERY_KEYWORD = "%query%";

	/**
	 * When false, getURL skips Utils.formatToURLQuery and only turns spaces into %20; only the
	 * boolean constructor can change it.
	 */
	private boolean shouldFormatQuery = true;
	private final QueryCreator qFormatter;
	/**
	 * productIdUrl stays null unless the four-argument constructor set it, and buildProductIdUrl
	 * then falls back to queryUrl.
	 */
	public String queryUrl, productIdUrl;
	public final String alias;

	Website(String queryUrl, String alias, QueryCreator createQuery) {
		this.queryUrl = queryUrl;
		this.alias = alias;
		this.qFormatter = createQuery;
	}

	Website(String queryUrl, String productIdUrl, String alias, QueryCreator createQuery){
		this(queryUrl, alias, createQuery);
		this.productIdUrl = productIdUrl;
	}
	
	@Override
	public String toString() {
		return alias;
	}

	Website(String queryUrl, String alias, QueryCreator createQuery, boolean specialCharacters) {
		this(queryUrl, alias, createQuery);
		this.shouldFormatQuery = specialCharacters;
	}

	public String format(String title, String edition, String platform, String productId) {
		// The arguments are passed in the same positions as the five-argument overload, with no
		// post keywords.
		return format(title, edition, platform, productId, null);
	}

	public boolean checkUrl(String url) {
		return Pattern.compile(Pattern.quote(queryUrl.replace(QUERY_KEYWORD, "")) + ".*").matcher(url).matches();
	}

	/**
	 * The query is inserted as given, with no encoding.
	 */
	public String buildProductIdUrl(String query) {
		String tmp = productIdUrl != null ? productIdUrl : queryUrl;
		return tmp.replace(Website.QUERY_KEYWORD, query);
	}

	/**
	 * For YOUTUBE with title "Halo", platform "Xbox" and no product id, TITLE_PLATFORM yields
	 * "Halo Xbox", which goes through Utils.formatToURLQuery and replaces %query% in the YouTube
	 * template.
	 */
	public String getURL(String title, String edition, String platform, String productId, String postKeywords) {
		String query;
		String productIdValue = qFormatter.getProductId(productId);

		// Creators that do not override getProductId return null, so only STEAM and PSSTORE can
		// take the product-id branch.
		if (productIdValue == null || productIdValue.length() == 0) {
			// Extra keywords are appended after a single space, and only when Utils.isEmpty
			// reports them as non-empty.
			String additionalKeywords = Utils.isEmpty(postKeywords) ? "" : " " + postKeywords;
			query = qFormatter.getKeywords(title, edition, platform) + additionalKeywords;

			if (shouldFormatQuery)
				query = Utils.formatToURLQuery(query);
			else
				query = query.replace(" ", "%20");

			// If formatting returns null, the single letter "q" is used so the template still gets
			// a value.
			if (query == null)
				query = "q";

			return queryUrl.replace(QUERY_KEYWORD, query);
		} else
			return productIdUrl.replace(QUERY_KEYWORD, productIdValue);
	}

	public String format(String title, String edition, String platform, String productId, String postKeywords) {
		return Utils.formatString("<a href=%s>%s</a>", getURL(title, edition, platform, productId, postKeywords), alias);
	}

	/**
	 * Subclasses decide which fields make up the search text; getProductId defaults to null, which
	 * sends getURL down the keyword search.
	 */
	public static abstract class QueryCreator {
		/**
		 * Any non-empty productId is returned unchanged, so it always wins over a title search.
		 */
		public final static QueryCreator PRODUCT_ID_OR_TITLE_ONLY_STEAM = new QueryCreator() {

			@Override
			public String getKeywords(String title, String edition, String platform) {
				return title;
			}

			@Override
			String getProductId(String query) {
				return query;
			}
		};

		/**
		 * The raw id is wrapped in a PSStoreProduct, and its toString result decides the branch:
		 * empty or null means a title search.
		 */
		public final static QueryCreator PRODUCT_ID_OR_TITLE_ONLY_PS = new QueryCreator() {
			@Override
			String getProductId(String query) {
				PSStoreProduct p = new PSStoreProduct(query);
				return p.toString();
			}

			@Override
			public String getKeywords(String title, String edition, String platform) {
				return title;
			}
		};

		public final static QueryCreator TITLE_ONLY = new QueryCreator() {
			@Override
			public String getKeywords(String title, String edition, String platform) {
				return title;
			}
		};

		public final static QueryCreator TITLE_EDITION = new QueryCreator() {
			@Override
			public String getKeywords(String title, String edition, String platform) {
				return Game.formatTitle(title, edition);
			}
		};

		public final static QueryCreator TITLE_PLATFORM = new QueryCreator() {
			@Override
			public String getKeywords(String title, String edition, String platform) {
				// The platform is added after a space only when it is non-null and non-empty, so
				// "Halo" with "" stays "Halo".
				return platform != null && platform.length() > 0 ? title + " " + platform : title;
			}
		};

		public final static QueryCreator TITLE_EDITION_PLATFORM = new QueryCreator() {
			@Override
			public String getKeywords(String title, String edition, String platform) {
				// The edition is merged into the title by Game.formatTitle before the platform is
				// appended under the same rule as TITLE_PLATFORM.
				String query = Game.formatTitle(title, edition);
				return platform != null && platform.length() > 0 ? query + " " + platform : query;

			}
		};

		String getProductId(String query) {
			return null;
		}

		abstract String getKeywords(String title, String edition, String platform);
	}
}
