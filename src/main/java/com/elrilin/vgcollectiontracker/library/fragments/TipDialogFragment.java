/*
 * Shows a single tip as a message dialog and records the user's answer. OK marks this tip as shown
 * in ShowTipsRegistry, and "Don't show again" turns tips off globally through enable_tips. The tip
 * id is kept in the fragment arguments, so it is still there when handleOnClick runs.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.Dialog;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.tip.ShowTipsRegistry;
import com.elrilin.vgcollectiontracker.library.assist.tip.Tip;

public class TipDialogFragment extends MessageDialogFragment {
	static final String KEY_TIP_ID = "tip_id";
	private void setTipId(long tipId) {
		// Stored in the arguments rather than a field, so the id can be read back in
		// handleOnClick.
		getOrCreateArgs().putLong(KEY_TIP_ID, tipId);
	}
	public static TipDialogFragment newInstance(Tip tip) {
		TipDialogFragment f = new TipDialogFragment();
		f.setTipId(tip.getId());
		f.setMessage(tip.getMessage());
        f.setPositiveButton(R.string.ok);
        f.setNegativeButton("Don't show again");
        f.setIcon(android.R.drawable.ic_dialog_info);
        f.setTitle(R.string.tip_dialog_title);
		return f;

	}
	
	@Override
	protected void handleOnClick(int which) {
		if (which == Dialog.BUTTON_POSITIVE) {
			// Marks this tip id as shown and saves the registry at once through writeChanges.
			long tipId = getOrCreateArgs().getLong(KEY_TIP_ID);
			ShowTipsRegistry.getInstance().setIsShown(tipId, true).writeChanges();
		} if (which == Dialog.BUTTON_NEGATIVE) {
			// Turns off all tips, not only this one.
			VGCTApplication.getSharedPrefs().edit().putBoolean("enable_tips", false).apply();
		}
		// The base class handling still runs after either button.
		super.handleOnClick(which);
	}
	
}
