package com.elrilin.vgcollectiontracker.library.assist;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Singleton over the system clipboard, always reached through the application context.
 */
public class MyClipboardManager {

    private static final Context APP_CONTEXT = VGCTApplication.getInstance();
    private static MyClipboardManager sInstance = new MyClipboardManager();

    public static MyClipboardManager getInstance() {
        return sInstance;
    }

    private MyClipboardManager() {
    }

    public void addListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        sInstance.getClipBoard().addPrimaryClipChangedListener(listener);
    }

    public void removeListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        sInstance.getClipBoard().removePrimaryClipChangedListener(listener);

    }

    public boolean clearClipboard() {
        // A null text still sets a clip, replacing the current content rather than removing it.
        return copyToClipboard(null);
    }

    public boolean copyToClipboard(String text) {
        return copyToClipboard(null, text);
    }

    private ClipboardManager getClipBoard() {
        return (ClipboardManager) APP_CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @SuppressLint("NewApi")
    public boolean copyToClipboard(String key, String text) {
        try {
            ClipData clip = ClipData.newPlainText(key, text);
            getClipBoard().setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("NewApi")
    public String readFromClipboard() {
        // An empty clipboard reads as "" rather than null.
        String returnText = "";
        ClipData clip = getClipBoard().getPrimaryClip();
        if (clip != null) {
            // Only the first item of a multi-item clip is read.
            returnText = coerceToText(clip.getItemAt(0)).toString();
        }
        return returnText;
    }

    /**
     * Converts a clip item to text: its text, else the text content of its URI
     * (or the URI itself), else its intent as a URI.
     */
    @SuppressLint("NewApi")
    public CharSequence coerceToText(ClipData.Item mItem) {
        // If this Item has an explicit textual value, simply return that.
        CharSequence text = mItem.getText();
        if (text != null) {
            return text;
        }

        // If this Item has a URI value, try using that.
        Uri uri = mItem.getUri();
        if (uri != null) {

            // First see if the URI can be opened as a plain text stream
            // (of any sub-type). If so, this is the best textual
            // representation for it.
            FileInputStream stream = null;
            try {
                // Ask for a stream of the desired type.
                AssetFileDescriptor descr = APP_CONTEXT.getContentResolver().openTypedAssetFileDescriptor(uri,
                        "text/*", null);
                // descr is not checked for null, so a provider that returns none makes this throw.
                stream = descr.createInputStream();
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

                // Got it... copy the stream into a local string and return it.
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                // The read stops at the end of the stream, where read returns -1.
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();

            } catch (FileNotFoundException e) {
                // Unable to open content URI as text... not really an
                // error, just something to ignore.

            } catch (IOException e) {
                // Something bad has happened.
                Utils.MyLog.w("ClippedData", "Failure loading text", e);
                // On a read error the exception text is returned as the clip text.
                return e.toString();

            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // If we couldn't open the URI as a stream, then the URI itself
            // probably serves fairly well as a textual representation.
            return uri.toString();
        }

        // Finally, if all we have is an Intent, then we can just turn that
        // into text. Not the most user-friendly thing, but it's something.
        Intent intent = mItem.getIntent();
        if (intent != null) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        // Shouldn't get here, but just in case...
        return "";
    }
}
