/*
 * Manages copies of the database file taken before an upgrade. Copies are stored as "<formatted
 * date>_VGCollection.db" in a backup folder. A single file at a legacy location also counts as a
 * backup: getAllFiles merges it with the folder's ".db" files, sorted oldest first by modification
 * time. deleteOld first renames the legacy file into the folder under a dated name, then removes
 * every backup older than a year. makeBackup copies the live database under today's formatted
 * name.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BeforeUpgradeBackupUtil
{
    private static final int DAYS = 365;


    /**
     * Sorts by last-modified time in ascending order, so the newest file ends up last in any
     * sorted array.
     */
    private Comparator<File> comp = new Comparator<File>()
    {
        @Override
        public int compare(File lhs, File rhs)
        {
            return Utils.compare(lhs.lastModified(), rhs.lastModified());
        }
    };


    public File getBackupFileOld()
    {
        File folder = Utils.getDefaultAppDirFile("before_upgrade_bck2");
        File file = new File(folder, "VGCollection.db");
        return file;
    }

    public File getNewestBackup()
    {
        File[] files = getAllFiles();

        if (files != null && files.length > 0)
        {
            // Because getAllFiles sorts oldest first, the last element is the most recently
            // modified backup.
            return files[files.length - 1];
        }

        return null;
    }


    public File getBeforeUpgradeBckFolder()
    {
        File f = Utils.getHiddenAppDirFile("before_upgrade_bck3");

        if (!f.exists())
        {
            // If the hidden directory cannot be created, the default app directory is used
            // instead. The result of this second mkdirs is not checked.
            if (!f.mkdirs())
            {
                f = Utils.getDefaultAppDirFile("before_upgrade_bck3");
                f.mkdirs();
            }
        }

        return f;
    }


    public File[] getAllFiles()
    {
        List<File> files = new ArrayList<>(Arrays.asList(getFiles()));
        File oldFile = getBackupFileOld();

        if (oldFile.exists())
        {
            files.add(oldFile);
        }

        // The legacy file is added before sorting, so it takes its place by modification time
        // rather than always coming last.
        Collections.sort(files, comp);


        return files.toArray(new File[files.size()]);
    }

    private File[] getFiles()
    {
        File[] files = getBeforeUpgradeBckFolder().listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                return filename.endsWith(".db");
            }
        });

        if (files == null)
        {
            // listFiles returns null when the folder is missing or unreadable, so an empty array
            // is returned in that case.
            return new File[]{};
        }

        return files;
    }


    private void moveOld()
    {
        File oldFile = getBackupFileOld();

        if (!oldFile.exists())
        {
            return;
        }

        // The new name uses the legacy file's own modification date, which keeps its age for the
        // one-year cleanup in deleteOld.
        File newFile = new File(getBeforeUpgradeBckFolder(), createFileName(new Date(oldFile.lastModified())));

        boolean success = oldFile.renameTo(newFile);

        if (VGCTApplication.isDeveloperMode())
        {
            Utils.MyLog.d(getClass(), "moveOld: " + success);
        }
    }

    public void deleteOld()
    {
        // Moving the legacy file first means getAllFiles then sees it inside the folder under its
        // dated name.
        moveOld();
        File[] files = getAllFiles();

        Date today = new Date();

        for (File file : files)
        {
            Date last = new Date(file.lastModified());
            long days = Utils.getDateDiff(last, today, TimeUnit.DAYS);

            // Only backups more than 365 whole days old are deleted. For example, a file modified
            // 366 days ago is removed, while one modified 365 days ago is kept.
            if (days > DAYS)
            {
                file.delete();
            }
        }
    }

    private static String createFileName(Date date)
    {
        return Utils.DATE_FORMATTER.format(date) + "_" + "VGCollection.db";
    }


    public File getBeforeUpgradeBckFile()
    {
        return new File(getBeforeUpgradeBckFolder(), createFileName(new Date()));
    }


    public boolean makeBackup()
    {
        File bckFile = getBeforeUpgradeBckFile();

        // A file with today's formatted name already exists, so nothing is copied and false is
        // returned.
        if (bckFile.exists())
        {
            return false;
        }

        File dbFile = DatabaseConnector.getDatabaseFile();
        boolean success = IOUtils.copyFile(dbFile, bckFile);

        // Removes a partially written copy so that a failed backup does not show up as the newest
        // one.
        if (!success)
        {
            bckFile.delete();
        }

        return success;


    }


}
