/*
 * Tells the user about wish-list games released since the last check, at most once a day unless
 * showing is forced. check() must run before showDialog(): it reads the last checked date from
 * shared preferences, skips the lookup when that date is today and showing is not forced, and
 * otherwise fetches recently released games. showDialog() lists them in a non-cancelable dialog
 * grouped by date. Today's date is saved when a dialog button is pressed, or at once when nothing
 * was found.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.content.SharedPreferences;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.GameWishDAO;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReleaseDateChecker {

    public static final String TAG = "ReleaseDateChecker";
    private static final String KEY_LAST_TIME_CHECKED = "last_time_recent_games_checked";
    private static final boolean FORCE = false;

    private BaseActivity context;
    private SharedPreferences prefs = VGCTApplication.getSharedPrefs();
    private String lastReleaseDate;
    private String currentDate;

    private boolean showAlways;

    public ReleaseDateChecker(BaseActivity context) {
        this.context = context;
    }

    public ReleaseDateChecker setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
        return this;
    }

    private List<WishGame> games;

    public ReleaseDateChecker check() {
        lastReleaseDate = prefs.getString(KEY_LAST_TIME_CHECKED, null);
        currentDate = Utils.getCurrentDate();

        // True when a check was already saved today; a null lastReleaseDate means none was ever
        // saved.
        boolean acceptDate = lastReleaseDate != null && currentDate.equals(lastReleaseDate);

        if (!showAlways && acceptDate) {
            return this;
        }

        // Only a forced re-check on an already checked day passes null. Otherwise the last checked
        // date, which is null if none was ever saved, goes to the lookup.
        String comparableDate = (showAlways && acceptDate) ? null : lastReleaseDate;

        games = new GameWishDAO().fetchRecentlyReleasedGames(comparableDate);
        return ReleaseDateChecker.this;
    }

    private String buildMessage() {
        // group the games by release date, keeping their order
        Map<String, List<WishGame>> entries = new LinkedHashMap<>();
        // The LinkedHashMap keeps dates in first-seen order: games dated D1, D2, D1 give a D1
        // heading with two entries, then a D2 heading with one.
        for (WishGame game : games) {
            final String date = game.getReleaseDate();

            List<WishGame> entry = entries.get(date);
            if (entry == null) {
                entry = new LinkedList<>();
                entry.add(game);
                entries.put(date, entry);
            } else {
                entry.add(game);
            }
        }

        // Only the first date group can be labelled Today, and only when its date equals the
        // current date; later groups always show their date.
        boolean todayFirst = true;

        StringBuilder builder = new StringBuilder();

        boolean replaceWithToday = false;
        for (Map.Entry<String, List<WishGame>> sub : entries.entrySet()) {
            if (todayFirst) {
                replaceWithToday = currentDate.equals(sub.getKey());
                todayFirst = false;
            } else {
                replaceWithToday = false;
            }


            builder.append(replaceWithToday ? "Today" : sub.getKey()).append(":\n");

            for (WishGame g : sub.getValue()) {
                builder.append("\t- ").append(g.createSmallGameDetail()).append('\n');
            }

        }

        return builder.toString();
    }

    public void showDialog() {
        // Saving the date keeps an empty result from causing another unforced lookup the same day;
        // a forced check still tells the user by toast.
        if (Utils.isEmpty(games)) {
            saveCurrentDate(); // in case nothing is found
            if (showAlways) {
                MyToast.newInstance().showLong("Couldn't find any recently released games in Wish List");
            }
            return;
        }

        String title = getTitle();
        String message = buildMessage();

        MessageDialogFragment dialog = ReleaseDateCheckerDialog.newInstance();
        dialog.setNegativeButton(R.string.close);
        dialog.setPositiveButton("Show Me");
        dialog.setIcon(R.drawable.ic_new_releases);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        context.showDialog(dialog, TAG);
    }

    /**
     * Writes today's date under the same preference key on any button press, before the normal
     * click handling, so later unforced checks that day skip the lookup.
     */
    public static class ReleaseDateCheckerDialog extends MessageDialogFragment {
        public static ReleaseDateCheckerDialog newInstance() {
            return new ReleaseDateCheckerDialog();
        }

        @Override
        protected void handleOnClick(int which) {
            VGCTApplication.getSharedPrefs().edit().putString(KEY_LAST_TIME_CHECKED, Utils.getCurrentDate()).apply();
            super.handleOnClick(which);
        }
    }

    private void saveCurrentDate() {
        lastReleaseDate = currentDate;
        prefs.edit().putString(KEY_LAST_TIME_CHECKED, currentDate).apply();
    }

    private String getTitle() {
        return "Recently Released Games in Wish List";
    }

}
