/*
 * Maps each screen role the base library asks for to a concrete activity class, mostly the
 * subclasses in this package. One eagerly created instance is exposed through getInstance, and the
 * application registers it in onCreate. The getters only return class objects and keep no state,
 * so changing which activity opens for a role means changing the class returned here.
 */
package com.elrilin.vgcollectiontrackergratis.base;

import com.elrilin.vgcollectiontracker.library.AddEditInfo;
import com.elrilin.vgcollectiontracker.library.SimpleBarcodeScanner;
import com.elrilin.vgcollectiontrackergratis.AddEditCategories;
import com.elrilin.vgcollectiontrackergratis.AddEditGame;
import com.elrilin.vgcollectiontrackergratis.BarcodeScanner;
import com.elrilin.vgcollectiontrackergratis.BarcodeSearchActivity;
import com.elrilin.vgcollectiontrackergratis.ExportToHtml;
import com.elrilin.vgcollectiontrackergratis.GameListPager;
import com.elrilin.vgcollectiontrackergratis.GiantBombSearchList;
import com.elrilin.vgcollectiontrackergratis.GoogleSearchList;
import com.elrilin.vgcollectiontrackergratis.ImagePagerActivity;
import com.elrilin.vgcollectiontrackergratis.MainSettings;
import com.elrilin.vgcollectiontrackergratis.PSDLEImport;
import com.elrilin.vgcollectiontrackergratis.StartActivity;
import com.elrilin.vgcollectiontrackergratis.Statistics;
import com.elrilin.vgcollectiontrackergratis.SteamImportActivity;
import com.elrilin.vgcollectiontrackergratis.TheGamesDBSearchList;
import com.elrilin.vgcollectiontrackergratis.ViewGame;

public class ActivityClasses extends com.elrilin.vgcollectiontracker.library.base.ActivityClasses {
	
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static ActivityClasses singleton = new ActivityClasses();
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private ActivityClasses() {
		// this class is a singleton
	}
	
	public static ActivityClasses getInstance() {
		return singleton;
	}

    @Override
    public Class<?> getAddEditCategoriesClass() {
        return AddEditCategories.class;
    }

    @Override
    public Class<?> getGoogleSearchListClass() {
        return GoogleSearchList.class;
    }

    @Override
    public Class<?> getTheGamesDBSearchListClass() {
        return TheGamesDBSearchList.class;
    }

    @Override
    public Class<?> getStatisticsClass() {
        return Statistics.class;
    }

	@Override
	public Class<?> getMainActivityClass() {
		// The main-activity role opens GameListPager, whose overrides lock several features.
		return GameListPager.class;
	}

	@Override
	public Class<?> getMainSettingsClass() {
		return MainSettings.class;
	}

	@Override
	public Class<?> getImagePagerActivityClass() {
		return ImagePagerActivity.class;
	}

	@Override
	public Class<?> getViewGameClass() {
		return ViewGame.class;
	}

	@Override
	public Class<?> getAddEditGameClass() {
		return AddEditGame.class;
	}

	@Override
	public Class<?> getBarcodeScannerClass() {
		return BarcodeScanner.class;
	}

	@Override
	public Class<?> getSteamImportClass() {
		return SteamImportActivity.class;
	}

	@Override
	public Class<?> getSimpleBarcodeScannerClass() {
		// Returns the library class directly rather than a subclass from this package.
		return SimpleBarcodeScanner.class;
	}

	@Override
	public Class<?> getAddEditInfoClass() {
		// Like the simple barcode scanner, this role uses the library class itself.
		return AddEditInfo.class;
	}

	@Override
	public Class<?> getExportToHtmlClass() {
		return ExportToHtml.class;
	}
	
	@Override
	public Class<?> getStartActivity() {
		// StartActivity opens the main activity only when no crash was recorded.
		return StartActivity.class;
	}

	@Override
	public Class<?> getPSDLEImportClass() {
		return PSDLEImport.class;
	}

	@Override
	public Class<?> getGiantBombSearchListClass() {
		return GiantBombSearchList.class;
	}

	@Override
	public Class<?> getBarcodeSearchActivity() {
		return BarcodeSearchActivity.class;
	}
}
