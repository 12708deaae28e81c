/*
 * Holds app-wide constants, grouped into static nested holder classes: user-agent and symbol
 * strings, tutorial showcase ids, preference keys, package names and rating limits. The `AppStore`
 * enum is the only part with logic. Each store fills its URI template with a package name; for its
 * own page it does this once, while the enum is being initialised. `EDITABLE_TABLES` lists the
 * tables exposed for editing.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.tjeannin.apprate.AppPage;

public class VGCTConstants {

    /**
     * One desktop-browser user-agent string, shared by every caller that references it, so they
     * all send the same value.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.0 Safari/537.36";

    /**
     * Unicode escapes keep the source file ASCII while each value is still a single character.
     */
    public static class SpecialSymbols {
        public static final String CHECKMARK = "\u2713"; //U+2713 = ✓
        public static final String ELLIPSIS = "\u2026"; // U+2026 = …
    }

    /**
     * Integer ids used for showcase screens and tutorial steps. Every value in this class is
     * currently distinct, so keep any new id distinct as well.
     */
    public static class ShowCaseViewConstants {
        public static final int GAMELISTPAGER_SHOT_ID = 55;
        public static final int VIEWGAME_SHOT_ID = 77;
        public static final int ADDEDITCATEGORIES_SHOT_ID = 99;
        public final static int IMAGEPAGERACTIVITY_SHOT_ID = 88;
        public static final int ADDGAME_SHOT_ID = 111;
        public static final int EDITGAME_SHOT_ID = 222;
        public static final int BARCODESCANNER_SHOT_ID = 67;
        public static final int BARCODESCANNERSEARCH_SHOT_ID = 5231111;
        public static final int BARCODESCANNERSEARCH_SHOT_ID_2 = 5231115;
        public static final int GOOGLESEARCH_SHOT_ID = 22311;
        public static final int GIANTBOMBSEARCH_SHOT_ID = 22312;
        public static final int ADDGAME_EDIT_TABLES_SHOT_ID = 1476;
        public static final int ADDGAME_FIND_DESC_SHOT_ID = 1477;
        public static final int EXPORT_HTML_SHOT_ID = 7009;

        /**
         * The `TUTORIAL_*` values sit in a separate numeric range from the `*_SHOT_ID` values
         * above.
         */
        public static final int TUTORIAL_NONE = 555;
        public static final int TUTORIAL_SPINNER = 10;
        public static final int TUTORIAL_SCANNERVIEW = 11;
        public static final int TUTORIAL_LIST_ITEM = 12;
        public static final int TUTORIAL_OVERFLOW = 13;
        public static final int TUTORIAL_ADD = 14;
        public static final int TUTORIAL_SWIPE = 15;
        public static final int TUTORIAL_ZOOM = 16;
        public static final int TUTORIAL_SORT = 17;
        public static final int TUTORIAL_NEXT = 18;
        public static final int TUTORIAL_PREVIOUS = 19;
        public static final int TUTORIAL_SAVE = 20;
        public static final int TUTORIAL_TITLE = 21;
        public static final int TUTORIAL_ADD_ANOTHER = 22;
        public static final int TUTORIAL_FIND = 23;
        public static final int TUTORIAL_LINKED_AMAZON_ITEMS = 25;
        public static final int TUTORIAL_LINKED_THEGAMESDB_ITEMS = 26;
        public static final int TUTORIAL_HOW = 27;
        public static final int TUTORIAL_WHAT = 28;
        public static final int TUTORIAL_WARNING = 32;

        public static final int TUTORIAL_CLOSE = 9999;

        public static final int TUTORIAL_BROADEN = 299;
        public static final int TUTORIAL_HOME = 29;
        public static final int TUTORIAL_FIND_DESC = 30;
        public static final int TUTORIAL_EDIT_TABLES = 31;

        public static final int PSDLE_SHOT_ID = 111114;
    }

    public static class AddEditGameConstants {
        public final static int MAX_HOURS = 9999;
    }

    /**
     * These strings are the keys actually stored on the device, so renaming one leaves any value
     * saved under the old key unread.
     */
    public static class PermPrefs { /* SharedPreferences key constants */
        public static final String PERM_PREFS_NAME = "perm_prefs";
        public static final String SHOW_TIPS_DIALOG = "showTipsDialog";
        public static final String SHOW_BOXARTSEARCH_DIALOG = "showBoxArtSearchDialog";
        public static final String SHOW_DROPBOX_RECOMMENDED_DIALOG = "showDropboxRecommendedDialog";
        public static final String DATE_LICENSE_VALIDATED = "dateLicenseValidated";
        public static final String LICENSE_CHECK_BYPASSED = "licenseCheckBypassed";
        public static final String DATE_FIRST_LAUNCHED = "dateFirstLaunched";
        public static final String DATE_CHECK_IMAGE_DATA_GONE = "dataCheckImageDataGone";
        public static final String CURRENT_DATABASE_VERSION = "current_database_version";
        public static final String VERSION_CODE = "versionCode";
        public static final String STEAM_ID = "steam_id";
        public static final String STEAM_CUSTOM_URL = "steam_custom_url";
        public static final String DATE_LAST_DATABASE_UPGRADE = "date_last_database_upgrade";
    }

    /**
     * Package names of the library and of the pro and free builds. `AppStore.getProVersionPage`
     * substitutes `PACKAGE_NAME_PRO`.
     */
    public static class VERSIONS {
        public static final String PACKAGE_NAME_LIB = "com.elrilin.vgcollectiontracker.library";
        public static final String PACKAGE_NAME_PRO = "com.elrilin.vgcollectiontracker";
        public static final String PACKAGE_NAME_FREE = "com.elrilin.vgcollectiontrackergratis";
    }

    public static class Default {
        public static final String FIRST_SPINNER_ITEM = "Select";
    }

    public static class Rating {
        public static final float MAX_RATING = 5F;
        public static final int MAX_DECIMAL_PLACES = 2;
        /**
         * The concatenation yields a single format with one integer placeholder. For example,
         * formatting with 85 gives "85/100", and a non-integer argument fails.
         */
        public static final String RATING_FORMAT = "%d" + "/100";
    }

    /**
     * Each store carries a numeric id, a display name and a URI template with one %s slot for a
     * package name.
     */
    public static enum AppStore {
        GOOGLE_PLAY(1L, "Google Play", "market://details?id=%s"),
        AMAZON_APP_STORE(2L, "Amazon App Store", "amzn://apps/android?p=%s");

        private final long id;
        private final String uriFormat;
        /**
         * Built once in the constructor and returned as-is by `getAppPage`. The store name lives
         * only inside it.
         */
        private final AppPage appPage;

        private AppStore(long id, String storeName, String uriFormat) {
            this.id = id;
            this.uriFormat = uriFormat;
            // `formatPage()` runs during enum initialisation. It fills the template with whatever
            // `Utils.getPackageName()` returns at that moment, and that page stays fixed for the
            // life of the process.
            this.appPage = new AppPage(formatPage(), storeName);
        }

        public String getName() {
            // The display name is read back from the `AppPage`, because the constructor does not
            // keep `storeName` in a field.
            return appPage.getStoreName();
        }

        public long getId() {
            return id;
        }

        private String formatPage(String packageName) {
            // Substitutes `packageName` into the template's single %s slot.
            return StringUtils.format(uriFormat, new Object[]{packageName});
        }

        /**
         * {@link Uri#parse(String) parse()} this if using directly in {@link android.content.Intent Intent}.data().
         */
        private String formatPage() {
            return formatPage(Utils.getPackageName());
        }

        /**
         * @return the store page for the pro version of this app using the same store
         */
        public String getProVersionPage() {
            // Always uses the pro package name, whichever build is running, but keeps this store's
            // template.
            return formatPage(VERSIONS.PACKAGE_NAME_PRO);
        }

        /**
         * @return an {@link AppPage}
         */
        public AppPage getAppPage() {
            return appPage;
        }
    }

    public static enum DBOperation {
        INSERT, UPDATE
    }

    /**
     * Thirteen tables, in the order listed here.
     */
    public static final Table[] EDITABLE_TABLES = new Table[]{Table.PLATFORMS, Table.GENRES, Table.THEMES, Table.FORMATS, Table.REGION_CODES, Table.TAGS, Table.LOCATIONS, Table.PUBLISHERS, Table.DEVELOPERS, Table.FRANCHISES, Table.PERSONS, Table.PURCHASE_LOCATIONS, Table.LANGUAGES};
}
