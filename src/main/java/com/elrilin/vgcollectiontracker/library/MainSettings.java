package com.elrilin.vgcollectiontracker.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Lists the settings screens the build names in getSettingsClasses and opens the one picked. Back
 * reloads the screen the settings were opened from.
 */
public abstract class MainSettings extends BaseActivity implements AdapterView.OnItemClickListener {

	private Class<?>[] settingsClasses;

	/**
	 * The settings screens, in display order.
	 */
	protected abstract Class<?>[] getSettingsClasses();

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_main);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		settingsClasses = getSettingsClasses();
		String[] labels = new String[settingsClasses.length];
		for (int i = 0; i < settingsClasses.length; i++) {
			labels[i] = getLabel(settingsClasses[i]);
		}

		ListView listView = (ListView) findViewById(R.id.settingsList);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(this);
	}

	/**
	 * "GameListSettings" gives "Game List".
	 */
	private static String getLabel(Class<?> settingsClass) {
		return settingsClass.getSimpleName().replaceAll("Settings$", "")
				.replaceAll("(?<=[a-z])(?=[A-Z])", " ");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, settingsClasses[position]));
	}

	@Override
	public void onBackPressed() {
		// The screen that opened the settings is started again with reload, with the remaining
		// extras, so that it reads the changed settings.
		Class<?> sourceClass = (Class<?>) getIntent().getSerializableExtra("source_activity");
		if (sourceClass != null) {
			getIntent().removeExtra("source_activity");
			Intent intent = Utils.newIntentWithReload(sourceClass);
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.size() > 0) {
				intent.putExtras(extras);
			}
			startActivity(intent);
		}

		finish();
	}
}
