/*
 * Checks in the background whether list items already exist in a primary game table and,
 * optionally, a secondary one, and reports per-table results to a listener. startTask first sweeps
 * the helper's tasks for the same position, cancelling waiting ones and skipping the start if one
 * is running. It then cancels the task at index 0 once MAX_TASKS are tracked. Each GameExistsTask
 * queries the primary DAO, queries the secondary only when the primary has no match, and hands a
 * GameExistsResults tagged with the item's id and position to a weakly held listener.
 * createGameExistsResults builds the same shape from flags the caller already knows.
 */
package com.elrilin.vgcollectiontracker.library.api;

import com.litesuits.android.async.AsyncTask;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncHelper;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncTask;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTTaskFinder;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ISpecialTable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DefaultGameChecker {
    /**
     * When this many tasks are tracked, startTask cancels the one at index 0 before starting
     * another.
     */
    private static final int MAX_TASKS = 15;
    private static final long MIN_FOR_ASYNC = 250;
    public static VGCTTaskFinder<GameExistsTask> TASK_FINDER = new VGCTTaskFinder<GameExistsTask>() {};
    private VGCTAsyncHelper<GameExistsTask> asyncHelper = new VGCTAsyncHelper<>(TASK_FINDER);
    BaseGameDAO<?> daoPrimary;
    BaseGameDAO<?> daoSecondary;


    public DefaultGameChecker(GameTable primaryTable, GameTable secondaryTable) {
        daoPrimary = DAOFactory.createGameDAO(primaryTable);
        // With a null secondaryTable, daoSecondary stays null and only the primary table is
        // checked and reported.
        if (secondaryTable != null) {
            daoSecondary = DAOFactory.createGameDAO(secondaryTable);
        }
    }

    public boolean isAsync() {
        return true;
    }

    /**
     * Builds results without querying; the secondary flag is dropped when there is no secondary
     * table.
     */
    public GameExistsResults createGameExistsResults(int position, long id, boolean primaryExists, boolean secondaryExists) {
        GameExistsResults results = new GameExistsResults();
        results.extraId = id;
        results.position = position;
        results.addResult(daoPrimary.getTable(), primaryExists);
        if (daoSecondary != null) {
            results.addResult(daoSecondary.getTable(), secondaryExists);
        }
        return results;
    }

    private long calculateGameCount() {
        DatabaseConnector c = DatabaseConnector.getInstance();
        boolean hasPrimary = (daoPrimary != null);
        boolean hasSecondary = (daoSecondary != null);
        //Both
        if (hasPrimary & hasSecondary) {
            return c.getTotalGameCount();
        }
        //Only primary
        else if (!hasSecondary) {
            return daoPrimary.getRowCount();
        }

        return 0;
    }

    public void cancelAll() {
        asyncHelper.cancelAll();
    }

    private void cancelBackgroundTask(GameExistsTask task, boolean force) {
        if (task != null) {
            // Without force, a running task is left to finish; only a task that is not running is
            // cancelled.
            if (force || task.getStatus() != AsyncTask.Status.RUNNING) {
                task.cancelTask();
            }
        }
    }

    /**
     * Returns a boolean indicating whether a task should be started
     */
    private boolean cleanUp(List<GameExistsTask> tasks, int newPosition) {
        boolean shouldStartTask = true;

        // Example: a queued task for position 4 is cancelled and a new one is started, while a
        // task for position 4 that is already running makes startTask skip the start.
        for (GameExistsTask task : tasks) {
            //Skip non-relevant tasks
            if (newPosition != task.position) {
                continue;
            }

            if (task.isWaiting()) {
                cancelBackgroundTask(task, true);
            }
            else if (task.isReallyRunning()) {
                shouldStartTask = false;
            }
        }
        return shouldStartTask;
    }

    public void startTask(BaseListObject listObj, GameCheckerListener listener, int newPosition) {
        List<GameExistsTask> tasks = asyncHelper.getAsyncTasks();

        if (cleanUp(tasks, newPosition)) {
            //Cancel the oldest task when the limit is reached
            if (tasks.size() >= MAX_TASKS) {
                tasks.get(0).cancelTask();
            }

            GameExistsTask task = new GameExistsTask(listObj, daoPrimary, daoSecondary, newPosition).setListener(listener);

            task.executeAllowingLoss();
        }
    }


    private static class GameExistsTask extends VGCTAsyncTask<Void, Void, GameExistsResults> {
        /**
         * Held weakly so a pending task does not keep the listener alive; if the listener has been
         * collected, the result is dropped.
         */
        private WeakReference<GameCheckerListener> listener;
        BaseListObject listObj;
        BaseGameDAO<?> daoPrimary;
        BaseGameDAO<?> daoSecondary;

        GameExistsResults results;

        int position;

        public GameExistsTask(BaseListObject listObj, BaseGameDAO<?> daoPrimary, BaseGameDAO<?> daoSecondary, int position) {
            this.listObj = listObj;
            this.daoPrimary = daoPrimary;
            this.daoSecondary = daoSecondary;
            this.position = position;
        }

        public GameExistsTask setListener(GameCheckerListener listener) {
            this.listener = new WeakReference<>(listener);
            return this;
        }

        private void checkForThreadInterruption() throws InterruptedException {
            if (isCancelled()) {
                throw new InterruptedException();
            }
        }

        /**
         * Each DAO query is followed by a cancellation check, so a task cancelled during the query
         * returns null instead of partial results.
         */
        private void addResult(BaseGameDAO<?> dao) throws InterruptedException {
            if (dao != null) {
                results.addResult(new GameExistResult(listObj, dao));
                checkForThreadInterruption();
            }
        }

        @Override
        public GameExistsResults doLongOperation(Void... params) {
            try {
                if (isCancelled()) {
                    return null;
                }
                checkForThreadInterruption();
                results = new GameExistsResults();
                addResult(daoPrimary);

                // Because the secondary is queried only on a primary miss, a game found in the
                // primary yields one entry, and doesExists on the secondary table then reports
                // false.
                if (!results.doesExistsSomewhere()) {
                    addResult(daoSecondary);
                }

                results.extraId = listObj.getId();
                results.position = position;
                return results;
            } catch (InterruptedException e) {
                return null;
            }
        }

        @Override
        protected void onCustomPostExecute(GameExistsResults gameExistsResult) {
            // The result can be null when doLongOperation stopped early; it is passed to the
            // listener unchecked.
            GameCheckerListener l = listener.get();
            if (l != null) {
                l.onGameChecked(gameExistsResult);
            }
        }
    }

    public interface GameCheckerListener {
        void onGameChecked(GameExistsResults result);
    }


    public static class GameExistsResults {
        long extraId;
        int position;
        /**
         * Capacity 2 fits one entry per table, with the primary table first.
         */
        private ArrayList<GameExistResult> results = new ArrayList<>(2);
        public void addResult(GameTable table, boolean exists) {
            addResult(new GameExistResult(table, exists));
        }

        public void addResult(GameExistResult result) {
            results.add(result);
        }

        public long getExtraId() {
            return extraId;
        }

        public int getPosition() {
            return position;
        }

        /**
         * The array is aligned with result order and holds a table only where the game was found,
         * else null. Example: primary absent and secondary present gives [null, secondary].
         */
        public ISpecialTable[] getGameTables() {
            GameTable[] tables = new GameTable[results.size()];
            for (int i = 0; i < tables.length; i++) {
                GameExistResult r = results.get(i);
                tables[i] = (r.exists) ? (GameTable) r.table : null;
            }
            return tables;
        }

        public boolean doesExistsSomewhere() {
            for (GameExistResult r : results) {
                if (r.exists) {
                    return true;
                }
            }
            return false;
        }

        public boolean doesExists(GameTable realTable) {
            for (GameExistResult r : results) {
                // Tables are compared by reference, so realTable must be the instance the DAO
                // returned; a table that was not checked reports false.
                if (r.table == realTable) {
                    return r.exists;
                }
            }
            return false;
        }

    }

    public static class GameExistResult {
        final ISpecialTable table;
        final boolean exists;

        public GameExistResult(ISpecialTable table, boolean exists) {
            this.exists = exists;
            this.table = table;
        }

        public GameExistResult(BaseListObject listObj, BaseGameDAO<?> dao) {
            table = dao.getTable();
            // A row id above 0 counts as found; 0 or below means absent.
            exists = dao.findRowID(listObj) > 0;
        }
    }


}
