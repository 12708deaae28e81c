/*
 * Settings screen that passes the base class the settings classes to show, taken from this
 * package's settings classes.
 */
package com.elrilin.vgcollectiontrackergratis;

import com.elrilin.vgcollectiontrackergratis.settings.AddEditGameSettings;
import com.elrilin.vgcollectiontrackergratis.settings.BoxArtSettings;
import com.elrilin.vgcollectiontrackergratis.settings.GameListSettings;
import com.elrilin.vgcollectiontrackergratis.settings.GeneralSettings;
import com.elrilin.vgcollectiontrackergratis.settings.GiantBombSettings;
import com.elrilin.vgcollectiontrackergratis.settings.StorageSettings;
import com.elrilin.vgcollectiontrackergratis.settings.ThemeSettings;

public class MainSettings extends com.elrilin.vgcollectiontracker.library.MainSettings {

	@Override
	protected Class<?>[] getSettingsClasses() {
		 // Each call builds a new array; the base class receives the entries in this order, with
		 // general settings first and storage settings last.
		 return new Class<?>[] { 
				 GeneralSettings.class,
				 GameListSettings.class,
				 ThemeSettings.class,
				 AddEditGameSettings.class,
		         BoxArtSettings.class,
		         GiantBombSettings.class,
				 StorageSettings.class};
	}
	
}
