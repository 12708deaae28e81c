/*
 * A configurable message dialog whose whole setup lives in the arguments bundle, so it can be
 * rebuilt after the fragment is recreated. Callers create it with newInstance and call the setters
 * before it is shown; onCreateDialog then reads each key and builds an AlertDialog. Button clicks
 * go to the activity if it implements MessageDialogFragmentListener, together with the dialog id,
 * so one activity can tell several dialogs apart.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.DialogUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class MessageDialogFragment extends MyDialogFragment {


    
	private static final String TAG = MessageDialogFragment.class.getSimpleName();
	
	public static final String DIALOG_ID = "dialog_id";
	public static final String ICON = "icon";
	public static final String TITLE = "title";
	public static final String MESSAGE = "message";
	public static final String IS_HTML = "is_html";
	public static final String POSITIVE_BTN_TEXT = "positive_btn_text";
	public static final String POSITIVE_BTN_ENABLED = "positive_btn_enabled";
	public static final String NEGATIVE_BTN_TEXT = "negative_btn_text";
	public static final String NEGATIVE_BTN_ENABLED = "negative_btn_enabled";
	public static final String NEUTRAL_BTN_TEXT = "neutral_btn_text";
	public static final String NEUTRAL_BTN_ENABLED = "neutral_btn_enabled";
	public static final String CANCELABLE = "cancelable";

    /**
     * Uses dialog id 0.
     */
    public static MessageDialogFragment newInstance() {
        return newInstance(0);
    }

    public static MessageDialogFragment newInstance(int dialogId) {
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        messageDialog.setDialogId(dialogId);
        return messageDialog;
    }

    public String getMessage() {
        return getOrCreateArgs().getString(MESSAGE);
    }

    public void setDialogId(int dialogId) {
		getOrCreateArgs().putInt(DIALOG_ID, dialogId);
	}

    /**
     * The resource is turned into text at once through the application, and only the string is
     * stored.
     */
    public void setPositiveButton(int resId) {
        setPositiveButton(VGCTApplication.getInstance().getString(resId));
    }

    public void setPositiveButton(String positiveButton) {
		getOrCreateArgs().putString(POSITIVE_BTN_TEXT, positiveButton);
	}
    
    public void setPositiveButtonEnabled(boolean enabled) {
    	getOrCreateArgs().putBoolean(POSITIVE_BTN_ENABLED, enabled);
	}
    
    public void setNegativeButtonEnabled(boolean enabled) {
    	getOrCreateArgs().putBoolean(NEGATIVE_BTN_ENABLED, enabled);
	}
    
    public void setNeutralButtonEnabled(boolean enabled) {
    	getOrCreateArgs().putBoolean(NEUTRAL_BTN_ENABLED, enabled);
	}
    
    public void setNegativeButton(int negativeButton) {
    	setNegativeButton(VGCTApplication.getInstance().getString(negativeButton));
	}
    public void setNegativeButton(String negativeButton) {
		getOrCreateArgs().putString(NEGATIVE_BTN_TEXT, negativeButton);
	}
    
    public void setNeutralButton(int neutralButton) {
    	setNeutralButton(VGCTApplication.getInstance().getString(neutralButton));
	}
    public void setNeutralButton(String neutralButton) {
		getOrCreateArgs().putString(NEUTRAL_BTN_TEXT, neutralButton);
	}
    
    /**
     * The value is both applied now and saved in the arguments, because onCreateDialog sets it
     * again from the arguments; without saving it, a recreated dialog would fall back to not
     * cancelable.
     */
    @Override
    public void setCancelable(boolean cancelable) {
    	super.setCancelable(cancelable);
    	getOrCreateArgs().putBoolean(CANCELABLE, cancelable);    	
    }
    
    public void setIcon(int iconResId) {
    	getOrCreateArgs().putInt(ICON, iconResId);
    }
	public void setTitle(int titleResId) {
		setTitle(VGCTApplication.getInstance().getString(titleResId));
	}
    
	public void setMessage(int messageResId) {
		setMessage(VGCTApplication.getInstance().getString(messageResId));
	}
	
	public void setMessage(CharSequence message) {
		setMessage(message, false);
	}
	
	public void setMessage(CharSequence message, boolean isHtml) {
		getOrCreateArgs().putCharSequence(MESSAGE, message);
		// getOrCreateArgs on the line before guarantees the bundle exists here.
		getArguments().putBoolean(IS_HTML, isHtml);
	}
	
	public void setTitle(CharSequence title) {
		getOrCreateArgs().putCharSequence(TITLE, title);
	}

	/**
	 * Returns the dialog only when it is a ProgressDialog, otherwise null.
	 */
	public ProgressDialog getProgressDialog() {
        return getDialog() instanceof ProgressDialog ? (ProgressDialog)getDialog() : null;
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Utils.MyLog.d(getClass(), "onCreateDialog()");

        // Not cancelable unless setCancelable(true) was called. Every newInstance path stores
        // DIALOG_ID, so getArguments is non-null here.
        boolean cancelable = getArguments().getBoolean(CANCELABLE, false);
        setCancelable(cancelable);
        CharSequence title = getArguments().getCharSequence(TITLE);
        CharSequence message = getArguments().getCharSequence(MESSAGE);
        String positiveBtnText = getArguments().getString(POSITIVE_BTN_TEXT);
        String negativeBtnText = getArguments().getString(NEGATIVE_BTN_TEXT);
        String neutralBtnText = getArguments().getString(NEUTRAL_BTN_TEXT);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The icon is 0 when setIcon was never called.
        builder
                .setIcon(getArguments().getInt(ICON))
                .setTitle(title)
                .setCancelable(cancelable);


        boolean isHtml = getArguments().getBoolean(IS_HTML);

        // Messages longer than 100 characters, or HTML ones, go through DialogUtils.setBigMessage.
        // For example, 150 characters of plain text take that path, while 40 characters use
        // setMessage. A null message also goes to setMessage.
        if (message != null && (message.length() > 100 || isHtml)) {
			DialogUtils.setBigMessage(getActivity(), builder, message, isHtml);
        } else {
        	builder.setMessage(message);
        }

		DialogInterface.OnClickListener onClickListener = null;
		
        // A button appears only when its text was set. A disabled button keeps its text but gets a
        // null listener, so clicking it closes the dialog without telling the activity.
        if (positiveBtnText != null) {
            builder.setPositiveButton(positiveBtnText, getArguments().getBoolean(POSITIVE_BTN_ENABLED, true) ? getOnClickListener() : null);
        }
        if (negativeBtnText != null) {
            builder.setNegativeButton(negativeBtnText, getArguments().getBoolean(NEGATIVE_BTN_ENABLED, true) ? getOnClickListener() : null);
        }
        if (neutralBtnText != null) {
            // onClickListener is always null here, so the neutral button follows the same rule as
            // the other two.
            builder.setNeutralButton(neutralBtnText, getArguments().getBoolean(NEUTRAL_BTN_ENABLED, true) ? getOnClickListener() : onClickListener);
        }

        return builder.create();
	}

    /**
     * Builds a new listener each time, and each one routes to handleOnClick, which subclasses can
     * override.
     */
    protected DialogInterface.OnClickListener getOnClickListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				handleOnClick(which);
			}
        };
    }

    /**
     * which is the DialogInterface button constant. If the activity does not implement the
     * listener, the click is ignored.
     */
    protected void handleOnClick(int which) {
		Utils.MyLog.d(TAG, "handleOnClick");

        FragmentActivity activity = getActivity();
        if (activity instanceof MessageDialogFragmentListener) {
            ((MessageDialogFragmentListener) activity).onDialogButtonClick(this, getOrCreateArgs().getInt(DIALOG_ID), which);
        }
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface MessageDialogFragmentListener {
        public void onDialogButtonClick(MessageDialogFragment dialogFragment, int dialogId, int buttonId);
    }

    public interface ProgressDialogFragmentListener {

        public void onProgressCancelled(MessageDialogFragment dialogFragment);
    }

}
