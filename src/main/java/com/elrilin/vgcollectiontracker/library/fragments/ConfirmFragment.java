/*
 * Shows a dialog that cannot be cancelled, with a title and message from the "title" and "message"
 * arguments and a checkbox to tick. OK with the box ticked passes the button value to
 * handleOnClick; OK without it shows a centred toast and passes RE_SHOW instead.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class ConfirmFragment extends MessageDialogFragment{
    /**
     * Sent to handleOnClick in place of a button value; DialogInterface button values are
     * negative, so 777 cannot be mistaken for one.
     */
    public static final int RE_SHOW = 777;
    MyToast mToast = new MyToast();

    public static ConfirmFragment newInstance(int id){
        ConfirmFragment frag = new ConfirmFragment();
        frag.setDialogId(id);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling off, back presses and outside touches do not dismiss the dialog.
        setCancelable(false);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null parent is allowed because setView places the view in the dialog's own container;
        // the lint warning is suppressed for that.
        View v = getActivity().getLayoutInflater().inflate(R.layout.message_with_checkbox, null);
        final CheckBox chkBox = (CheckBox) v.findViewById(R.id.chk1);
        chkBox.setText(R.string.chkConfirm);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(getArguments().getString("title"))
                .setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(chkBox.isChecked()){
                            handleOnClick(which);
                        }else{
                            mToast.setGravity(Gravity.CENTER).showLong("Please confirm you've read this");
                            handleOnClick(RE_SHOW);
                        }
                    }
                });

        CharSequence message = getArguments().getCharSequence("message");
        builder.setView(v);
        TextView tv = (TextView) v.findViewById(R.id.tv1);
        tv.setText(message);

        return builder.create();
    }

}
