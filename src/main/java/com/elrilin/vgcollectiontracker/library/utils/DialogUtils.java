/*
 * Builds the app's AlertDialogs and MessageDialogFragments for results, cap errors, box-art undo,
 * confirmations, deletions, unsaved-data warnings and the change log. Instance methods use the
 * Context given to the constructor, while the static ones take a Context or use the application
 * instance. Messages longer than 100 characters go into a TextView inflated from
 * dialog_message_layout instead of setMessage. getDeletePromptDialog links a checkbox stored in
 * shared preferences to a DAO delete and reports the outcome through DeleteDialogListener.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.inscription.ChangeLogDialog;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.Locale;

public class DialogUtils {
    protected static final String TAG = "DialogUtils";

    /**
     * Context used by the instance methods for builders, string lookups and the long-message
     * layout.
     */
    protected Context mContext;

    public DialogUtils(Context context) {
        mContext = context;
    }

    /**
     * A failed result adds the alert icon. The OK button has no listener, so it only dismisses the
     * dialog, and touching outside the dialog does not cancel it.
     */
    public AlertDialog getResultDialog(String title, String result, boolean success) {
        final Builder builder = new Builder(mContext);
        builder.setTitle(title);
        setBigMessageIfNeeded(builder, result);
        if (!success)
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton(R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Uses the "attention" title and always treats the result as a failure, so the alert icon is
     * shown.
     */
    public AlertDialog getResultDialog(String result) {
        return getResultDialog(mContext.getString(R.string.attention), result, false);
    }

    /**
     * Fragment form of the result dialog. The message is always set directly, with no long-message
     * handling, and the fragment is marked not cancelable.
     */
    public static MessageDialogFragment getResultDialogFrag(String title, String result, boolean success) {
        final MessageDialogFragment frag = MessageDialogFragment.newInstance();
        frag.setPositiveButton(R.string.ok);
        frag.setMessage(result);
        if (!success)
            frag.setIcon(android.R.drawable.ic_dialog_alert);
        frag.setTitle(title);
        frag.setCancelable(false);
        return frag;
    }

    /**
     * Static, so the title string comes from the application instance rather than mContext.
     */
    public static MessageDialogFragment getResultDialogFrag(String result) {
        final VGCTApplication app = VGCTApplication.getInstance();
        return getResultDialogFrag(app.getString(R.string.attention), result, false);
    }

    /**
     * A message of 101 or more characters goes to setBigMessage. A message of 100 or fewer, or
     * null, goes to setMessage. For example, a 150-character error is shown in the custom view.
     */
    public AlertDialog.Builder setBigMessageIfNeeded(AlertDialog.Builder builder, String message) {
        if (message != null && message.length() > 100) {
            return setBigMessage(builder, message);
        } else {
            return builder.setMessage(message);
        }
    }

    public AlertDialog.Builder setBigMessage(AlertDialog.Builder builder, CharSequence message) {
        return setBigMessage(mContext, builder, message);
    }

    /**
     * Same as the four-argument form with linkify false.
     */
    public static AlertDialog.Builder setBigMessage(Context context, AlertDialog.Builder builder, CharSequence message) {
        return setBigMessage(context, builder, message, false);
    }

    /**
     * The view is inflated with a null parent, which is what the lint suppression covers. With
     * linkify set, LinkMovementMethod makes links already present in the text clickable. The same
     * builder is returned for chaining.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog.Builder setBigMessage(Context context, AlertDialog.Builder builder, CharSequence message, boolean linkify) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_message_layout, null);
        final TextView tv = (TextView) view.findViewById(R.id.tv_message);
        tv.setText(message);
        if (linkify) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        builder.setView(view);
        return builder;
    }

    /**
     * The title is capName followed by " Cap Reached". The error_cap_reached format receives
     * capName and then capValue, formatted with Locale.US.
     */
    public AlertDialog getCapReachedErrorDialog(final String capName, int capValue) {
        return new AlertDialog.Builder(mContext).setTitle(capName + " Cap Reached").setIcon(android.R.drawable.ic_dialog_alert).setMessage(String.format(Locale.US, mContext.getString(R.string.error_cap_reached), capName, capValue)).setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * OK and Undo both forward to the same listener, so the caller tells them apart by the which
     * argument. The dialog is not cancelable. Any exception while building is logged and null is
     * returned.
     */
    public AlertDialog getBoxArtDownloaderSuccessResultDialog(String message, final OnClickListener listener) {
        try {
            return new Builder(mContext).setTitle(R.string.attention).setMessage(message).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClick(dialog, which);
                }
            }).setNegativeButton("Undo", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClick(dialog, which);
                }
            }).setCancelable(false).create();
        } catch (Exception e) {
            Utils.MyLog.e(TAG, null, e);
        }
        return null;
    }

    /**
     * OK forwards to onClickListener only when the checkbox is ticked. Otherwise a toast is shown
     * at the top of the screen. The checkbox and the message both live in the one inflated
     * message_with_checkbox view.
     */
    public AlertDialog getConfirmAlterDialogBuilder(final Activity activity, final OnClickListener onClickListener, final String title, final String msg) {
        final View vwChk = activity.getLayoutInflater().inflate(R.layout.message_with_checkbox, null);
        final CheckBox chkBox = (CheckBox) vwChk.findViewById(R.id.chk1);
        chkBox.setText(R.string.chkConfirm);
        final Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (chkBox.isChecked()) {
                    onClickListener.onClick(dialog, which);
                } else {
                    MyToast.newInstance().setGravity(Gravity.TOP).showLong("Please confirm you've read this");
                    getConfirmAlterDialogBuilder(activity, onClickListener, title, msg);
                }

            }
        });
        builder.setView(vwChk);
        final TextView tvMessage = (TextView) vwChk.findViewById(R.id.tv1);
        tvMessage.setText(msg);
        return builder.create();
    }

    /**
     * The checkbox starts from the "chkDeleteCorrespondingBoxArt" preference, which defaults to
     * false. On Yes, the choice is saved back, the single gameID is deleted through the table's
     * game DAO, and the listener receives the result. No has no listener, so onDelete is not
     * called on cancel.
     */
    @SuppressLint("InflateParams")
    public AlertDialog getDeletePromptDialog(final Activity activity, final long gameID, final String gameName, final GameTable gameTable, final DeleteDialogListener listener) {
        final SharedPreferences prefs = VGCTApplication.getSharedPrefs();

        final View vwChk = activity.getLayoutInflater().inflate(R.layout.message_with_checkbox, null);
        final CheckBox chkDeleteImageFiles = (CheckBox) vwChk.findViewById(R.id.chk1);
        chkDeleteImageFiles.setText(R.string.chkDeleteImages);
        // load up last setting from shared prefs
        chkDeleteImageFiles.setChecked(prefs.getBoolean("chkDeleteCorrespondingBoxArt", false));
        final Builder builder = getDeleteGamePromptDialogBuilder(activity, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final boolean deleteBoxArt = chkDeleteImageFiles.isChecked();
                // save checkbox setting
                prefs.edit().putBoolean("chkDeleteCorrespondingBoxArt", deleteBoxArt).apply();
                final boolean deleted = DAOFactory.createGameDAO(gameTable).deleteGames(new long[]{gameID}, deleteBoxArt);
                listener.onDelete(deleted);
            }
        });
        builder.setView(vwChk);
        // The format arguments are "game", the game's name and the table's plural label, in that
        // order.
        final String message = String.format(Locale.US, Utils.getString(R.string.confirmDeleteGameMessage), "game", gameName, gameTable.getLabelPlural());
        final TextView tvMessage = (TextView) vwChk.findViewById(R.id.tv1);
        tvMessage.setText(message);
        return builder.create();
    }

    public AlertDialog.Builder getDeleteGamePromptDialogBuilder(final Activity activity, final OnClickListener listener) {
        return getDeletePromptDialogBuilder(activity, listener, "Game(s)");
    }

    /**
     * The title is deleteDialogTtile formatted with label. Yes runs the listener and No only
     * dismisses.
     */
    public AlertDialog.Builder getDeletePromptDialogBuilder(final Activity activity, final OnClickListener listener, String label) {
        final Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringUtils.format(R.string.deleteDialogTtile, label));
        builder.setIcon(R.drawable.ic_action_discard);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, null);
        return builder;
    }

    /**
     * Offers Proceed and Cancel. The two-listener overload below adds a neutral save-and-proceed
     * button handled by saveListener.
     */
    public AlertDialog getUnsavedDataWarningDialog(OnClickListener listener) {
        return new AlertDialog.Builder(mContext).setTitle(R.string.warningTitle).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.warning_unsaved_data_proceed).setPositiveButton(R.string.proceed_button, listener).setNegativeButton(R.string.cancel, null).create();
    }

    public AlertDialog getUnsavedDataWarningDialog(OnClickListener listener, OnClickListener saveListener) {
        return new AlertDialog.Builder(mContext).setTitle(R.string.warningTitle).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.warning_unsaved_data).setPositiveButton(R.string.proceed_button, listener).setNeutralButton(R.string.saveandproceed, saveListener).setNegativeButton(R.string.cancel, null).create();
    }

    /**
     * Null-safe, so a dialog that was never created counts as not showing.
     */
    public static boolean isDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Receives the boolean result of deleteGames from getDeletePromptDialog.
     */
    public interface DeleteDialogListener {
        void onDelete(boolean success);
    }

    /**
     * Each call builds a new ChangeLogDialog bound to mContext.
     */
    public AlertDialog getChangeLogDialog() {
        return new ChangeLogDialog(mContext).getDialog(0);
    }
}
