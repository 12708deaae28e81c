/*
 * Builds the dialog shown when a feature is locked, offering to open the store page of the full
 * version. It extends the library's dialog helper and uses that helper's mContext and TAG. The int
 * overload resolves a string resource and hands the text to the String overload. That overload
 * inflates a layout, fills its text view from a text template in the assets, and wires a positive
 * button that opens the app store's pro-version page through a view intent.
 */
package com.elrilin.vgcollectiontrackergratis.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;
import com.elrilin.vgcollectiontrackergratis.R;

import java.util.Locale;

/**
 * The dialog layout is inflated with a null parent, because AlertDialog places the view into its
 * own container; this suppresses the lint warning about that call.
 */
@SuppressLint("InflateParams")
public class DialogUtils extends com.elrilin.vgcollectiontracker.library.utils.DialogUtils{

    public DialogUtils(Context context) {
        // Only passes the context on; the dialog methods below read it back through mContext.
        super(context);

    }

    /**
     * AlertDialog builder for a locked feature.
     *
     * @param errorRes String resource inserted into the locked feature message
     * @return AlertDialog An alertdialog indicating the locked feature
     */
    public AlertDialog getLockedFeatureDialog(int errorRes) {
        return getLockedFeatureDialog(Utils.getString(errorRes));
    }

    /**
     * AlertDialog builder for a locked feature.
     *
     * @param error Text inserted into the locked feature message
     * @return AlertDialog An alertdialog indicating the locked feature
     */
    public AlertDialog getLockedFeatureDialog(String error) {
        // No parent is given here; setView on the builder is what attaches this view to the
        // dialog.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.default_dialog_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.lockedFeatureTitle))
                .setView(v)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("Buy full version",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                // The page URI comes from the application's current app store, so
                                // the same button works for whichever store that object
                                // represents.
                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(VGCTApplication.getAppStore().getProVersionPage()));
                                    mContext.startActivity(intent);
                                } catch (final NullPointerException e) {
                                    // A NullPointerException from this block is treated as a
                                    // missing store app; it is logged, and a long toast names the
                                    // store through the error_app_store_not_installed template.
                                    Log.e(TAG, "android market not installed", e);
                                    new MyToast(mContext)
                                            .showLong(Utils
                                                    .formatString(
                                                            mContext.getString(R.string.error_app_store_not_installed),
                                                            VGCTApplication.getAppStore().getName()));
                                }
                            }
                        }).setNegativeButton("No, thanks", null);
        // The builder already holds this same view object, so text set here after setView still
        // shows once the dialog is created.
        TextView tv = (TextView) v.findViewById(R.id.tv1);
        // The asset file named by locked_featurestxtFileName is a format template that receives
        // the error text. Locale.US keeps the formatting the same on every device locale.
        tv.setText(String
                .format(Locale.US, IOUtils.getTextFromAssets(mContext
                        .getString(R.string.locked_featurestxtFileName)), error));

        return builder.create();
    }
}
