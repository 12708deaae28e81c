/*
 * Runs a complete PSDLE import. It opens a PSDLEHelper and reads games until the helper reports
 * end of file. New games are inserted with the "Digital" format and a PS Store or PSN purchase
 * location. Existing games are updated only when overwriteIfExists is set. Images are queued for
 * download only after a successful insert or update. Progress is reported to the listener after
 * every pass. setCancelListener must be called before importData, because the cancel check runs on
 * every pass without a null check.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.assist.MyMutableBoolean;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.Format;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.PurchaseLocation;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.elrilin.vgcollectiontracker.library.database.FormatDAO;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.PurchaseLocationDAO;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PSDLEImportHelper
{
    /**
     * Day/month/year pattern, passed to the helper for purchase dates.
     */
    private static final String DATE_FORMAT = "d/M/y";
    private GameCollDAO dao = new GameCollDAO();
    private GameImagesDAO gameImagesDAO = new GameImagesDAOImpl();
    private PSDLEHelper helper;
    private File file;
    private PSDLEImportListener listener;
    private Cancellable cancelListener;
    private int progress;
    private int max;
    private String message;
    private boolean overwriteIfExists;

    public PSDLEImportHelper(File file, PSDLEImportListener listener) throws IOException
    {
        this.file = file;
        this.listener = listener;
    }

    public void setCancelListener(Cancellable cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Prefers a stored location named "PS Store", falls back to "PSN", and returns null if neither
     * exists.
     */
    private PurchaseLocation getPurchaseLocation()
    {
        PurchaseLocationDAO locDAO = new PurchaseLocationDAO();

        PurchaseLocation loc = locDAO.fetchEntry("PS Store");
        if (loc == null)
        {
            loc = locDAO.fetchEntry("PSN");
        }

        return loc;
    }

    /**
     * Returns false when the import is cancelled or fails. For I/O and VGCTException failures it
     * also sets the text returned by getMessage. A missing format or location leaves that field of
     * the game unchanged.
     */
    public boolean importData()
    {
        boolean success = true;

        Format format = new FormatDAO().fetchEntry("Digital");
        PurchaseLocation loc = getPurchaseLocation();

        try
        {
            helper = new PSDLEHelper(file);
            helper.setDateFormat(DATE_FORMAT);
            max = helper.lineCount;
            progress = 0;

            MyMutableBoolean loopAgain = new MyMutableBoolean(false);

            OwnedGame game;
            // The loop continues while a game was returned or a row was skipped, and ends on the
            // pass where the helper returns null with loopAgain false.
            do
            {
                if (cancelListener.isCancelled())
                {
                    success = false;
                    break;
                }
                // Reset before every read, because readNextGame only sets the flag when it skips a
                // row or reaches end of file.
                loopAgain.value = false;
                game = helper.readNextGame(loopAgain, dao, gameImagesDAO);

                if (!loopAgain.value && game != null && !game.isEmpty())
                {
                    if (VGCTApplication.isDeveloperMode())
                    {
                        Utils.MyLog.d(getClass(), progress + ": " + game.toString());
                    }

                    // A positive id means the helper matched an existing entry; without
                    // overwriteIfExists that entry is left untouched.
                    if (game.getId() > 0)
                    {
                        if (overwriteIfExists)
                        {
                            if (dao.updateGame(game, false, true))
                            {
                                downloadImage(game.getGameimages().getEntries());
                            }
                        }
                    }
                    else
                    {
                        if (format != null)
                        {
                            game.setFormat(format);
                        }
                        if (loc != null)
                        {
                            game.getPurchaseLocation().copyOf(loc);
                        }

                        if (dao.insertGame(game) > 0)
                        {
                            downloadImage(game.getGameimages().getEntries());
                        }
                    }
                }

                // Counted on every pass, including skipped rows and the final end-of-file pass.
                progress++;
                listener.onProgressChanged(progress, max);
            }
            while (loopAgain.value || game != null);
        }
        catch (IOException e)
        {
            Utils.MyLog.d(getClass(), null, e);
            success = false;
            message = "I/O error occurred.";
        }
        catch (VGCTException e)
        {
            Utils.MyLog.e(getClass(), null, e);
            success = false;
            message = e.getMessage();
        }
        finally
        {
            // The helper is null when its constructor threw; otherwise its reader is closed and
            // any close error is discarded.
            if (helper != null)
            {
                IoUtils.closeSilently(helper);
            }
        }

        return success;
    }

    /**
     * Queues every image entry of the game, including images loaded from the database for an
     * existing entry.
     */
    private void downloadImage(List<GameImage> images)
    {
        GameArtUtil.queue(images);
    }

    public boolean isOverwriteIfExists()
    {
        return overwriteIfExists;
    }

    public void setOverwriteIfExists(boolean overwriteIfExists)
    {
        this.overwriteIfExists = overwriteIfExists;
    }

    public interface PSDLEImportListener
    {
        void onProgressChanged(int progress, int max);
    }

}
