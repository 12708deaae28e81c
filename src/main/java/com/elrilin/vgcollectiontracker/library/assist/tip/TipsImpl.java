/*
 * Selects tips for one activity from string resources named tip01, tip02 and so on, and hands out
 * at most one at random. The constructor builds the list once, keeping only tips whose target
 * activity matches the caller's class and whose text is non-empty. Each becomes an anonymous Tip
 * that formats its message by id and decides visibility from the shared ShowTipsRegistry, a
 * pro-only list, the shared timeout and per-id checks. getRandomTip does not call shouldShow, so
 * callers must still check it before showing.
 */
package com.elrilin.vgcollectiontracker.library.assist.tip;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.base.Activities;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameColumnLabelMap;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TipsImpl implements Tips {
    private static final boolean DEBUG = false;
    /**
     * Becomes 1 when isDeveloperMode(DEBUG) holds, else 200.
     */
    private static final int CHANCE = VGCTApplication.isDeveloperMode(DEBUG) ? 1 : 200;

    private ArrayList<Tip> tips;
    private ShowTipsRegistry registry;
    private Class<?> contextClass;
    private int chance;

    protected TipsImpl(Context context, int chance) {
        contextClass = context.getClass();
        // Values of 100 or below are replaced by CHANCE: 50 becomes 200 outside developer mode,
        // while 150 is kept.
        this.chance = chance > 100 ? chance : CHANCE;
        init();
    }

    private void init() {
        tips = new ArrayList<>();
        registry = ShowTipsRegistry.getInstance();
        // tip ids are consecutive; stop at the first missing string resource
        for (long i = 1; ; i++) {
            int resId = createTipResId(i);
            // getIdentifier returns 0 for an unknown name, so the first gap ends the scan: with
            // tip01 to tip04 present, ids 1 to 4 are examined and id 5 stops it.
            if (resId <= 0) {
                break;
            }

            Class<?> context = getContext(i);
            // Tips aimed at another activity are skipped but do not stop the scan.
            if (context != contextClass) {
                continue;
            }
            if (Utils.isEmpty(VGCTApplication.getInstance().getString(resId))) {
                Utils.MyLog.d(getClass(), "skipped: tip " + i);
                continue;
            }

            tips.add(new Tip(resId, i, context) {

                @Override
                public String getMessage() {
                    return formatMessage(id, super.getMessage());
                }

                @Override
                public boolean shouldShow(Context context) {
                    // Checks run in order: developer mode shows everything, then already shown,
                    // pro-only without the pro version, pending timeout, and finally per-id
                    // conditions.
                    if (VGCTApplication.isDeveloperMode(DEBUG)) {
                        return true;
                    }
                    if (registry.wasShown(this)) {
                        return false;
                    }
                    if (isProOnly(id) && !Utils.isProVersion()) {
                        return false;
                    }
                    if (!timeOut.isReady()) {
                        return false;
                    }
                    return shouldShowTip(context, id);
                }
            });
        }
    }

    /**
     * @return {@code true}, if a tip should be displayed
     */
    private boolean shouldShowTip(Context context, long tipId) {
        // Tip 2 needs mounted external storage; if a backup database file already exists it is
        // marked shown and persisted at once, so it is not offered again.
        if (tipId == 2L) {
            if (!OnMediaMountedReceiver.isSDMounted()) {
                return false;
            }
            if (IOUtils.getBackupDatabaseFile().exists()) {
                registry
                        .setIsShown(tipId, true)
                        .writeChanges();
                return false;
            }
        }
        return true;
    }

    private Tip shuffle(List<Tip> notShownTips) {
        // Shuffles the caller's list in place; getNotShownTips passes a fresh copy, so the tips
        // field keeps its order.
        Collections.shuffle(notShownTips);
        return notShownTips.get(0);
    }

    private List<Tip> getNotShownTips() {
        // Copies into a LinkedList so removal through the iterator leaves the tips field
        // unchanged.
        final List<Tip> list = new LinkedList<>(tips);
        Iterator<Tip> iter = list.iterator();
        while (iter.hasNext()) {
            if (registry.wasShown(iter.next())) {
                iter.remove();
            }
        }
        return list;
    }

    @Override
    public Tip getRandomTip() {
        List<Tip> tips = getNotShownTips();
        if (Utils.isEmpty(tips)) {
            return null;
        }
        // A roll other than 1 returns null even when unshown tips remain.
        int rand = Utils.randInt(1, chance);
        if (rand != 1) {
            return null;
        }
        return shuffle(tips);
    }

    private static Class<?> getContext(final long id) {
        final Activities activities = VGCTApplication.getActivities();
        // Only tip 7 targets the game view activity; every other id belongs to the main activity.
        if (id == 7L) {
            return activities.getViewGameClass();
        }
        return activities.getMainActivityClass();
    }

    private static String formatMessage(final long id, String msg) {
        String[] columns;
        // Ids 3 and 4 list the search column labels of the collection and wish tables
        // respectively, one per line.
        if (id == 3L || id == 4L) {
            columns = DatabaseConnector.getSearchColumns(id == 3L
                    ? GameTable.GAME_COLLECTION_TABLE
                    : GameTable.GAME_WISH_TABLE);
            return StringUtils.format(formatEnters(msg),
                    formatColumnsToLbls(columns));

        } else if (id == 5L) {
            // Id 5 lists the plural label of each editable table, each prefixed by "- ".
            Table[] tables = VGCTConstants.EDITABLE_TABLES;
            String[] lbls = new String[tables.length];
            for (int i = 0; i < lbls.length; i++) {
                lbls[i] = "- " + tables[i].getLabelPlural();
            }
            return StringUtils.format(formatEnters(msg), TextUtils.join(Utils.getLineSeparator(), lbls));

        } else if (id == 7L) {
            Resources res = VGCTApplication.getInstance().getResources();
            // Id 7 fills two placeholders with the submenu titles for extra info and buy.
            return StringUtils.format(msg, res.getString(R.string.submenu_extraInfo), res.getString(R.string.submenu_buy));
        }
        return msg;
    }

    private static final String formatColumnsToLbls(String[] colums) {
        GameColumnLabelMap map = GameColumnLabelMap.getInstance();
        List<String> lbls = new ArrayList<>(colums.length);
        for (String column : colums) {
            lbls.add("- " + map.get(column));
        }
        return TextUtils.join(Utils.getLineSeparator(), lbls);
    }

    /**
     * @return {@code true}, if tips is for PRO users only
     */
    private boolean isProOnly(long id) {
        return Utils.indexOfArray(new long[]{1L}, id) >= 0;
    }


    private static String formatEnters(String str) {
        String enterExpr = "\n";
        // Swaps each "\n" in the resource text for the platform line separator.
        return str.replace(enterExpr, Utils.getLineSeparator());
    }

    private static String createKey(long i) {
        String str = String.valueOf(i);
        // Pads single digits to match the resource names: 3 gives "tip03", 12 gives "tip12".
        return "tip" + (i < 10 ? "0" + str : str);
    }

    private static int createTipResId(long id) {
        return VGCTApplication.getInstance().getResources().getIdentifier(createKey(id), "string", Utils.getPackageName());
    }

}
