/*
 * Shows a dialog with a list of the visible subfolders of the current folder. Tapping an entry
 * calls showFolder, which replaces current, the title and the list. OK reports the absolute path
 * of current to the listener, if one is set.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user walk the folders below a root folder and pick one; the title shows the current
 * folder, and OK reports it to the listener.
 */
public class FolderPickerDialog extends AlertDialog implements AdapterView.OnItemClickListener {
	private static final String PARENT = "..";

	public interface FolderPickerListener {
		void onFolderPicked(String folder);
	}

	private final File root;
	/**
	 * This is set only by showFolder. The constructor calls it with the root, so current is never
	 * null when OK is pressed.
	 */
	private File current;
	private final ArrayAdapter<String> adapter;
	private FolderPickerListener listener;

	public FolderPickerDialog(Context context, String root) {
		super(context);
		this.root = new File(root);
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setView(listView);

		// The listener is read at click time, so setListener may be called after the dialog is
		// constructed.
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onFolderPicked(current.getAbsolutePath());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		// This must come after the adapter is created, because showFolder fills the adapter.
		showFolder(this.root);
	}

	public void setListener(FolderPickerListener listener) {
		this.listener = listener;
	}

	/**
	 * Lists the visible subfolders by name; ".." leads up, but never above the root.
	 */
	private void showFolder(File folder) {
		current = folder;
		setTitle(folder.getAbsolutePath());

		List<String> names = new ArrayList<>();
		// listFiles returns null if the folder cannot be read. The list then holds no folders,
		// only ".." when the folder is not the root.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && !file.isHidden()) {
					names.add(file.getName());
				}
			}
		}
		// The names are sorted before ".." is inserted, so ".." stays at the top.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		if (!folder.equals(root)) {
			names.add(0, PARENT);
		}
		adapter.clear();
		adapter.addAll(names);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = adapter.getItem(position);
		// ".." goes to the parent of current, and any other entry opens the child folder with that
		// name.
		showFolder(PARENT.equals(name) ? current.getParentFile() : new File(current, name));
	}
}
