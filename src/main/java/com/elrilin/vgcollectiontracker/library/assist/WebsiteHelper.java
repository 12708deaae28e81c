/*
 * Builds and caches, per instance, the lists of buying, information and special websites, and maps
 * Android menu clicks back to Website constants. The lists stay null until an init method or an
 * add method creates them. The constructor builds the buy list at once, and doing so overwrites
 * queryUrl on AMAZON, CAMELCAMELCAMEL and PSSTORE for the whole process. initWebsiteSubmenu adds
 * one entry per site, nesting an inflated submenu for special sites. handleWebsiteMenu then uses
 * lastClickedItem to link a click inside such a submenu to its parent site.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieCountry;
import com.elrilin.vgcollectiontracker.library.utils.LocaleUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class WebsiteHelper {
	private ArrayList<Website> buyWebsites, infoWebsites, specialWebsites;
	/**
	 * Holds the alias of the last clicked item that has a submenu, and null after any other click.
	 */
	private String lastClickedItem;
	/**
	 * Stays 0 until setSpecialMenuId is called, and initWebsiteSubmenu only nests submenus when
	 * the id is positive.
	 */
	private int specialMenuId;

	/**
	 * getUsefulWebsites only builds a new collection, so this leaves infoWebsites null; only the
	 * buy list and its URL changes are made here.
	 */
	public WebsiteHelper() {
		getBuyWebsites();
		getUsefulWebsites();
	}

	public static interface WebsiteMenuListener {
		void onWebisiteClicked(Website website, String extraId);
	}

	/**
	 * If this runs before getInfoWebsites, the list is no longer null and the default useful
	 * websites are never added; duplicates are kept.
	 */
	public void addInfoWebsites(Collection<Website> websites) {
		if (infoWebsites == null)
			infoWebsites = new ArrayList<Website>();

		infoWebsites.addAll(websites);
	}

	public void setSpecialMenuId(int menuId) {
		specialMenuId = menuId;
	}

	/**
	 * As with info websites, adding before the first getSpecialWebistes call stops the default
	 * GOOGLE and YOUTUBE set from being added.
	 */
	public void addSpecialWebsites(Collection<Website> websites) {
		if (specialWebsites == null) {
			specialWebsites = new ArrayList<Website>();
		}
		specialWebsites.addAll(websites);
	}

	private void initSpecialWebsites() {
		if (specialWebsites == null) {
			Collection<Website> special = createSpecialWebistes();
			addSpecialWebsites(special);
		}
	}

	public List<Website> getSpecialWebistes() {
		initSpecialWebsites();
		return specialWebsites;
	}

	public List<Website> getBuyWebsites() {
		initBuyWebsites();
		return buyWebsites;
	}

	public List<Website> getInfoWebsites() {
		initInfoWebsites();
		return infoWebsites;
	}

	/**
	 * Info websites are searched before buy websites, so the first alias match wins; lists not yet
	 * built are skipped.
	 */
	private Website getWebiste(String alias) {
		ArrayList<Website> websitesCullection = new ArrayList<Website>();

		if(infoWebsites!=null)
			websitesCullection.addAll(infoWebsites);
		
		if (buyWebsites != null)
			websitesCullection.addAll(buyWebsites);

		return getWebsite(alias, websitesCullection);
	}

	private Website getWebsite(String alias, Collection<Website> websites) {
		for (Website website : websites) {
			if (website.alias.equals(alias)) {
				return website;
			}
		}
		return null;
	}

	public boolean handleWebsiteMenu(MenuItem item, WebsiteMenuListener listener) {
		
		if(item.getTitle()==null)
			return false;
		
		String alias = item.getTitle().toString();
		// Trailing "…" is trimmed so a title such as "Google…" compares equal to the alias
		// "Google".
		alias = StringUtils.rtrim(alias, "…");

		// The previous value is kept before it is overwritten, because a click on a submenu child
		// must be matched against its parent.
		String prev = lastClickedItem;

		lastClickedItem = item.hasSubMenu() ? alias : null;

		// Example: clicking "Google" stores "Google" and returns false; clicking its child
		// "Images" then calls the listener with GOOGLE and "images", and "General" passes a null
		// extra id.
		if (prev != null) {
			Website extra = getWebsite(prev, getSpecialWebistes());
			if (extra != null) {
				if (!alias.equals("General"))
					alias = alias.toLowerCase(Locale.US);
				else
					alias = null;
				listener.onWebisiteClicked(extra, alias);
				return true;
			}
		}

		// Items that open a submenu never trigger the listener themselves.
		if (!item.hasSubMenu()) {
			Website website = getWebiste(alias);
			if (website != null) {
				listener.onWebisiteClicked(website, null);
				return true;
			}
		}
		return false;
	}

	public Collection<Website> createSpecialWebistes() {
		return EnumSet.of(Website.GOOGLE, Website.YOUTUBE);
	}

	/**
	 * Returns -1 for sites not in the special list, which makes initWebsiteSubmenu add a plain
	 * item.
	 */
	private int getExtraMenuResId(Website website) {
		int resId = -1;
		if (getSpecialWebistes().contains(website))
			resId = specialMenuId;
		return resId;
	}

	/**
	 * menuItemResId must name an item in the menu that already has a submenu.
	 */
	public void initWebsiteSubmenu(Activity activity, Menu menu, List<Website> websites, int menuItemResId) {
		MenuItem buyItem = menu.findItem(menuItemResId);
		SubMenu submenu = buyItem.getSubMenu();

		for (Website w : websites) {
			int extraResid = getExtraMenuResId(w);
			SubMenu subItem;
			if (extraResid > 0) {
				subItem = submenu.addSubMenu(w.alias);
				activity.getMenuInflater().inflate(extraResid, subItem);
			} else
				submenu.add(w.alias);
		}
	}

	/**
	 * Works on a copy, so the removal of YouTube and the Amazon entry appended at the end do not
	 * change the source collection.
	 */
	public Collection<Website> getWebsitesForGameInfo() {
		List<Website> websites = new LinkedList<Website>(getUsefulWebsites());
		websites.remove(Website.YOUTUBE);
		websites.add(Website.AMAZON);
		return websites;
	}

	public Collection<Website> getUsefulWebsites() {
		return Utils.createCollection(new Website[] { Website.GOOGLE, Website.YOUTUBE, Website.MOBYGAMES, Website.GAMEFAQS, Website.GIANTBOMB, Website.IGN, Website.METACRITIC, Website.WIKIPEDIA, Website.HOWLONGTOBEAT, Website.PSSTORE, Website.XBOX,
				Website.STEAM });
	}

	private void addUsefulWebsites(ArrayList<Website> infoWebsites) {
		infoWebsites.addAll(getUsefulWebsites());
	}

	/**
	 * The resulting order is GamesTracker, Price Charting, camelcamelcamel, Amazon, eBay, then CD
	 * Universe or Game, then PS Store and Xbox.
	 */
	private void initBuyWebsites() {
		if (buyWebsites == null) {
			buyWebsites = new ArrayList<Website>();

			buyWebsites.add(Website.GAMESTRACKER);
			buyWebsites.add(Website.PRICECHARTING);

			YoopsieCountry localYoopisie = LocaleUtils.getDefaultLocalYoopsie();

			Website amazon = Website.AMAZON;
			// Assigning to the enum constant changes the URL for every user of AMAZON, not just
			// this helper.
			amazon.queryUrl = localYoopisie.getAmazonSearchPage();

			Website camel = Website.CAMELCAMELCAMEL;
			camel.queryUrl = CamelCamelCamelCountry.fromYoopsieCountry(localYoopisie).getCamelCamelCamelSearchPage();

			buyWebsites.add(camel);
			buyWebsites.add(amazon);
			buyWebsites.add(Website.EBAY);

			// Canada, the US and Japan get CD Universe and the US PS Store; every other country
			// gets the UK store and Game.
			if (Utils.matches(localYoopisie, YoopsieCountry.CA, YoopsieCountry.US, YoopsieCountry.JP)) {
				buyWebsites.add(Website.CDUNIVERSE);
				Website.PSSTORE.queryUrl = PSNCountry.US.toString();
			} else {
				Website.PSSTORE.queryUrl = PSNCountry.UK.toString();
				buyWebsites.add(Website.GAME);
			}

			buyWebsites.add(Website.PSSTORE);
			buyWebsites.add(Website.XBOX);
		}
	}

	private void initInfoWebsites() {
		if (infoWebsites == null) {
			infoWebsites = new ArrayList<Website>();
			addUsefulWebsites(infoWebsites);
		}
	}
}
