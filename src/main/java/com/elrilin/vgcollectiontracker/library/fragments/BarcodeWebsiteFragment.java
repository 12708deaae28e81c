/*
 * Lets the user manage a list of barcode lookup websites. An auto-complete field suggests known
 * website titles, and its drawable button inserts a new entry. A checked list shows each stored
 * website with its enabled flag. A tap toggles the flag, a long press opens a delete menu, and two
 * buttons enable or disable all entries. Each change goes through the DAO and is followed by
 * setAdapter, which closes the previous cursor and binds a fresh one. onDestroy closes any cursors
 * the adapters still hold.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.CustomOnMenuItemClickListener;
import com.elrilin.vgcollectiontracker.library.assist.WebsiteTitle;
import com.elrilin.vgcollectiontracker.library.assist.model.BarcodeWebsite;
import com.elrilin.vgcollectiontracker.library.database.BarcodeWebsiteDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.BaseTextViewHelper;
import com.elrilin.vgcollectiontracker.library.views.MyAutoCompleteTextView;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class BarcodeWebsiteFragment extends Fragment implements View.OnClickListener {
	TextView emptyTv;
	View enableAll;

	MyAutoCompleteTextView autoEt;
	ListView listView;
	BarcodeWebsiteDAO dao = (BarcodeWebsiteDAO) DAOFactory.createDAO(Table.BARCODE_WEBSITES);
	MyToast mToast = new MyToast();
	BarcodeWebsite barcodeWebsite;
	View disableAll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.barcode_website_dialog, container, false);
		return view;
	}

	/**
	 * The name is taken from the auto-complete field, not from the argument. A row id above zero
	 * means the insert succeeded. Any other value is reported as an already existing website.
	 */
	void onSaveClicked(String text) {
		final BarcodeWebsite barcodeWebsite = getBarcodeWebsite();

		final long rowId = dao.insertEntry(barcodeWebsite);

		if (rowId > 0) {
			autoEt.setText("");
			refresh();
			showMessageToast("Website added");
		} else {
			showMessageToast("Error, Website already exists");
		}
	}

	void showMessageToast(String message) {
		mToast.setGravity(Gravity.CENTER).showShort(message);
	}

	private void closeObjects() {
		// Only cursor-backed adapters hold a cursor. The auto-complete field is given an
		// ArrayAdapter in initAutoEt, so it is skipped here.
		for (Adapter a : new Adapter[]{autoEt.getAdapter(), listView.getAdapter()}) {
			if (!(a instanceof SimpleCursorAdapter)) {
				continue;
			}
			SimpleCursorAdapter adapter = (SimpleCursorAdapter) a;
			Cursor cursor = adapter.getCursor();
			Utils.closeCursorIfOpen(cursor);
		}
	}

	@Override
	public void onDestroy() {
		closeObjects();
		super.onDestroy();
	}

	private void initAutoEt() {
		// Suggestions come from WebsiteTitle via Utils.getStringArray, so they do not depend on
		// what the database holds.
		final String[] websites = Utils.getStringArray(WebsiteTitle.class);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1,
				android.R.id.text1, websites);
		autoEt.setAdapter(adapter);

	}

	BarcodeWebsite getBarcodeWebsite() {
		final BarcodeWebsite website = new BarcodeWebsite();
		website.setName(autoEt.getText().toString());
		return website;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Both bulk buttons share this handler. Any other clicked view still triggers a refresh.
		if (id == R.id.enableAll) {
			dao.setEnabledAll(true);
		} else if (id == R.id.disableAll) {
			dao.setEnabledAll(false);
		}
		refresh();

	}

	void refresh() {
		setAdapter();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ListView) view.findViewById(android.R.id.list);
		emptyTv = (TextView) view.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyTv);
		enableAll = view.findViewById(R.id.enableAll);
		disableAll = view.findViewById(R.id.disableAll);
		enableAll.setOnClickListener(this);
		disableAll.setOnClickListener(this);

		autoEt = (MyAutoCompleteTextView) view.findViewById(R.id.websiteAdd);
		// The field's drawable button acts as the save button. It is shown only while the field
		// holds text.
		autoEt.setTextViewListener(new BaseTextViewHelper.TextViewHelperListener() {

			@Override
			public boolean shouldShowDrawableButton(TextView textView) {
				return textView.length() > 0;
			}

			@Override
			public void onNormalClick(TextView textView) {

			}

			@Override
			public void onDrawableButtonClick(TextView textView) {
				onSaveClicked(textView.getText().toString());

			}
		});

		initAutoEt();

		// Returning true consumes the long press, so the item click that toggles the checkbox does
		// not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
				openMenu(view, position, id);
				return true;
			}
		});
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> messageView, View view,
                                    int position, long id) {
				CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(android.R.id.text1);
				// The checkbox is flipped in place, written to the database, and the cursor is
				// replaced so rebound rows show the stored state.
				final boolean bool = !checkedTextView.isChecked();
				checkedTextView.setChecked(bool);
				dao.setEnabled(id, bool);
				getAdapter().changeCursor(dao.getListColumnsCursor());

			}
		});

		setAdapter();

	}

	BarcodeWebsiteFragmentListener getListener() {
		return (BarcodeWebsiteFragmentListener) getActivity();
	}

	public interface BarcodeWebsiteFragmentListener {
		void onBarcodeWebsiteDataChanged();
	}

	void showMessage(String message) {
		Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();

	}

	SimpleCursorAdapter getAdapter() {
		return (SimpleCursorAdapter) listView.getAdapter();
	}

	/**
	 * Only the delete item does anything. The menu click is reported as handled in every case.
	 */
	private boolean handleOnMenuItemClick(MenuItem item, int groupFilterIndex, long id) {
		if (item.getItemId() == R.id.delete) {
			if (dao.deleteEntry(id)) {
				refresh();
				showMessageToast("Website deleted");
			} else {
				MyToast.show("failed to delete item");
			}
		}

		return true;
	}


	private void openMenu(View view, int position, long id) {
		PopupMenu popupMenu = new PopupMenu(getActivity(), view);
		popupMenu.setOnMenuItemClickListener(new CustomOnMenuItemClickListener(position, id) {

			@Override
			public boolean onMenuItemClick(MenuItem item, int position, long id) {
				return handleOnMenuItemClick(item, position, id);
			}
		});
		popupMenu.getMenuInflater().inflate(R.menu.popup_barcode_website_menu, popupMenu.getMenu());
		initPopupMenu(popupMenu.getMenu());
		popupMenu.show();

	}

	private void initPopupMenu(Menu menu) {

	}

	void setAdapter() {
		SimpleCursorAdapter adapter;
		// The previous cursor is closed before a new adapter replaces it, which keeps one open
		// cursor per refresh.
		if (listView.getAdapter() != null) {
			adapter = (SimpleCursorAdapter) listView.getAdapter();
			Cursor oldCursor = adapter.getCursor();
			Utils.closeCursorIfOpen(oldCursor);
		}

		// A separate DAO instance is created here rather than using the field.
		final BarcodeWebsiteDAO dao = (BarcodeWebsiteDAO) DAOFactory.createDAO(Table.BARCODE_WEBSITES);

		final Cursor cursor = dao.getListColumnsCursor();
		// The name column and website_enabled are both mapped to the same text1 view. The binder
		// below sets the text from one and the check state from the other.
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, cursor,
					new String[]{Table.BARCODE_WEBSITES.getNameColumn(), "website_enabled"}, new int[]{android.R.id.text1, android.R.id.text1});
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(android.R.id.text1);
				String name = cursor.getColumnName(columnIndex);

				// Columns are matched by name, and the text is set only for website_host.
				// Returning true for every column stops the adapter's default binding, which would
				// otherwise write the enabled value into the text.
				switch (name) {
					case "website_host":
						checkedTextView.setText(cursor.getString(columnIndex));
						break;
					case "website_enabled":
						// A stored flag of 1 means checked. A 0 or any other value leaves the row
						// unchecked.
						boolean enabledBool = cursor.getInt(columnIndex) == 1;
						checkedTextView.setChecked(enabledBool);
						break;
				}
				return true;
			}
		});
		listView.setAdapter(adapter);

	}

}
