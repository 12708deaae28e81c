/*
 * Builds a tutorial dialog for an activity and shows it. The constructor reuses the dialog
 * fragment it is given or creates one. The title and message setters return this so calls can be
 * chained. apply() then sets the icon and the positive button and shows the fragment under the tag
 * "tutorial_fragment_tag". The dialog id is 0 when the whole scenario runs, and otherwise the shot
 * id.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.text.Html;
import android.text.Spanned;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.fragments.TutorialDialogFragment;

public class ShowcaseViewHelper {

    private boolean runWholeScenario;
    private final BaseActivity mActivity;
    private TutorialDialogFragment dialogFragment;

    public ShowcaseViewHelper(BaseActivity activity, TutorialDialogFragment dialogFragment, boolean runWholeScenario, int shotId) {
        this.runWholeScenario = runWholeScenario;
        // A new fragment gets id 0 for a whole scenario, or shotId otherwise. A fragment that is
        // passed in is kept, and shotId is not applied to it here.
        this.dialogFragment = dialogFragment == null ? TutorialDialogFragment.newInstance(runWholeScenario ? 0 : shotId) : dialogFragment;
        mActivity = activity;
    }

    public void setShotId(int shotId) {
        // Uses the same id rule as the constructor, so a whole-scenario run always keeps id 0.
        dialogFragment.setDialogId(runWholeScenario ? 0 : shotId);
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public ShowcaseViewHelper setTitle(int title) {
        dialogFragment.setTitle(title);

        return this;
    }

    public ShowcaseViewHelper setMessageFromHtml(int message) {
        // Loads the string resource and parses it as HTML, then passes the flag true with the
        // result.
        final Spanned text = Html.fromHtml(mActivity.getString(message));
        dialogFragment.setMessage(text, true);

        return this;
    }

    public ShowcaseViewHelper setMessage(int message) {
        dialogFragment.setMessage(message);

        return this;
    }

    /**
     * A one-step scenario shows "ok". Longer scenarios show "close" once the activity reports the
     * end has been reached, and "next" before that.
     */
    protected int getAppropriateButtonText() {
        if (mActivity.getTutorialScenario().length == 1) {
            return R.string.ok;
        } else {
            return (mActivity.reachedEndScenario()) ? R.string.close : R.string.next;
        }
    }

    public void apply() {
        dialogFragment.setIcon(R.drawable.ic_action_help);
        // The button label is read at show time, so it reflects the scenario's progress at that
        // moment.
        dialogFragment.setPositiveButton(getAppropriateButtonText());

        mActivity.showDialog(dialogFragment, "tutorial_fragment_tag");
    }

}
