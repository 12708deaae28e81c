/*
 * Lists the before-upgrade backup files in a non-cancelable dialog and hands the chosen file to
 * the hosting activity. newInstance collects the files once and stores their paths as strings in
 * the arguments. The dialog rebuilds File objects from those paths to show their names. The click
 * handler maps the clicked position back to the same stored path.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.database.util.BeforeUpgradeBackupUtil;

import java.io.File;

public class BeforeUpgradeFilesFragment extends MyDialogFragment {

	public interface BeforeUpgradeFilesFragmentListener {
		void onBeforeUpgradeBackupSelected(File file);
	}
	static final String KEY_FILES = "files";

	public static BeforeUpgradeFilesFragment newInstance() {
		final BeforeUpgradeFilesFragment fragment = new BeforeUpgradeFilesFragment();
		File[] files = new BeforeUpgradeBackupUtil().getAllFiles();
		Bundle args = new Bundle();
		// The files are stored as path strings, which a Bundle holds directly, so the list is
		// carried by the fragment arguments.
		args.putStringArray(KEY_FILES, toStringArray(files));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back presses and outside touches do not dismiss the dialog. Only Cancel or picking a
		// file closes it.
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Before Upgrade Backups");
		builder.setNegativeButton(R.string.cancel, null);
		builder.setItems(createItems(), listener);
		return builder.create();
	}

	String[] createItems() {
		File[] files = getFiles();
		String[] names = new String[files.length];
		// Item i shows the name of file i. Because of this, the click index which lines up with
		// the stored path array.
		for (int i = 0; i < names.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}

	File[] getFiles() {
		return toFileArray(getArguments().getStringArray(KEY_FILES));
	}

	static File[] toFileArray(String[] str) {
		File[] files = new File[str.length];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(str[i]);
		}
		return files;
	}

	static String[] toStringArray(File[] files) {
		String[] str = new String[files.length];
		for(int i = 0; i < str.length; i++){
			str[i] = files[i].getPath();
		}
		return str;
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			final FragmentActivity activity = getActivity();
			final BeforeUpgradeFilesFragmentListener listener;
			// If the host activity does not implement the listener, the choice is dropped without
			// any message.
			if(activity instanceof BeforeUpgradeFilesFragmentListener){
				listener = (BeforeUpgradeFilesFragmentListener)activity;
			}else{
				return;
			}
			final String[] files = getArguments().getStringArray(KEY_FILES);
			// The file is rebuilt from the full stored path, not from the displayed name, so the
			// listener receives the original location.
			final File file = new File(files[which]);
			listener.onBeforeUpgradeBackupSelected(file);
			
		}
	};

}
