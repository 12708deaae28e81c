/*
 * Service that accepts command intents. The execute command starts one PSDLEImportTask for the
 * file path and overwrite flag carried in the extras. The cancel command cancels the running task,
 * or stops the service when no task is running. The static isRunning flag follows the service's
 * start and stop callbacks.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import android.content.Intent;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.assist.BaseSerivce;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

public class PSDLEImportService extends BaseSerivce
{
    public static final int COMMAND_EXECUTE_TASK = 110;
    public static final int COMMAND_CANCEL_ALL = 130;
    public static String INTENT_EXTRA_DATE_FORMAT = "date_format";
    public static String INTENT_EXTRA_FILE = "file";
    public static String INTENT_EXTRA_OVERWRITE_EXISTING = "overwrite_existing";
    public static String INTENT_EXTRA_COMMAND = "command";
    private static boolean isRunning;
    private PSDLEImportTask task;

    /**
     * A new execute command is ignored while a task is still running.
     */
    private void executeBulkDownloader(Bundle extras)
    {
        if (!Utils.isRunning(task))
        {
            task = getNewTask(extras);
            Utils.executeAsyncTask(task);
        }
    }

    public boolean isBusy()
    {
        return Utils.isRunning(task);
    }

    private PSDLEImportTask getNewTask(Bundle extras)
    {
        // The file extra must be present, because new File throws on a null path.
        String filePath = extras.getString(INTENT_EXTRA_FILE);
        final File file = new File(filePath);
        boolean overwrite = extras.getBoolean(INTENT_EXTRA_OVERWRITE_EXISTING);

        PSDLEImportTask task = new PSDLEImportTask(this, file);
        task.setOverwriteIfExists(overwrite);

        return task;
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        super.handleIntent(intent);

        // A missing command reads as 0 and is ignored, and unrecognised command values fall
        // through the switch without any effect.
        int command = intent.getIntExtra(INTENT_EXTRA_COMMAND, 0);

        if (command > 0)
        {
            switch (command)
            {
                case COMMAND_CANCEL_ALL:
                    cancelAll();
                    break;
                case COMMAND_EXECUTE_TASK:
                    Bundle extras = intent.getExtras();
                    executeBulkDownloader(extras);
                    break;
            }
        }
    }

    /**
     * With no running task, the service stops itself if it is marked as started. Otherwise the
     * current task is asked to cancel and the service keeps running.
     */
    private void cancelAll()
    {
        if (!Utils.isRunning(task))
        {
            if (isRunning)
            {
                stopSelf();
            }
            return;
        }

        if (task != null)
        {
            task.cancelTask();
        }
    }

    public static boolean isRunning()
    {
        return isRunning;
    }

    @Override
    protected void onServiceStarted()
    {
        isRunning = true;
    }

    @Override
    protected void onServiceStopped()
    {
        isRunning = false;
    }

}
