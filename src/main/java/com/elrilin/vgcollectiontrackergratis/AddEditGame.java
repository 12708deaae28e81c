/*
 * Game add/edit screen that intercepts the "select image" and "capture photo" add-image menu items
 * and shows a locked-feature dialog for them instead of running the base behaviour.
 */
package com.elrilin.vgcollectiontrackergratis;

import android.view.MenuItem;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontrackergratis.utils.DialogUtils;

public class AddEditGame extends com.elrilin.vgcollectiontracker.library.AddEditGame  {

	private DialogUtils freeDialogUtils = new DialogUtils(this);


	@Override
	protected boolean handleOnAddImageMenuItemClick(MenuItem item, GameImageTag tag) {
		int id = item.getItemId();
		if (id == R.id.context_select) {
			freeDialogUtils.getLockedFeatureDialog("select image from Storage").show();
			return true;
		}
		if (id == R.id.context_capture) {
			freeDialogUtils.getLockedFeatureDialog("capture photo").show();
			return true;
		}
		// Any other item id goes to the base handler unchanged, along with the tag.
		return super.handleOnAddImageMenuItemClick(item, tag);
	}
}
