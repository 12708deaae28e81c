package com.elrilin.vgcollectiontracker.library;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrilin.vgcollectiontracker.library.assist.stats.StatBuilder;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import imaginea.uvcharts.UvChart;

import java.util.List;

/**
 * Shows the collection's statistics: StatBuilder's page in a WebView, its scripts read
 * from the app's assets.
 */
public class Statistics extends BaseActivity {

	// StatBuilder view modes.
	private static final int VIEW_MODE_GRAPHICAL = 1;
	private static final int VIEW_MODE_RAW_DATA = 2;

	private static final String ASSETS_BASE_URL = "file:///android_asset/";

	private WebView mWebView;
	private View mProgress;
	private StatBuilder mStatBuilder;
	private StatsTask mTask;

	// True once the current builder's page has loaded and its charts have been drawn.
	private boolean mPageLoaded;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.statistics);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		getSupportActionBar().setTitle(R.string.stats_title);
		mProgress = findViewById(R.id.statsProgress);
		mWebView = (WebView) findViewById(R.id.statsWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The charts are drawn once per loaded page, after its scripts are in.
				if (!mPageLoaded && mStatBuilder != null) {
					mPageLoaded = true;
					mStatBuilder.drawCharts(view);
					supportInvalidateOptionsMenu();
				}
			}
		});
		buildStats();
	}

	/**
	 * Cancels any build in progress and builds the statistics again with the current settings.
	 */
	private void buildStats() {
		cancelTask();
		mStatBuilder = null;
		mPageLoaded = false;
		mProgress.setVisibility(View.VISIBLE);
		mTask = new StatsTask(new StatBuilder(getViewMode(), isTooltipEnabled()));
		Utils.executeAsyncTask(mTask);
		supportInvalidateOptionsMenu();
	}

	private void cancelTask() {
		if (mTask != null) {
			mTask.cancelTask();
			mTask = null;
		}
	}

	private int getViewMode() {
		return prefs.getInt("stats_view_mode", VIEW_MODE_GRAPHICAL);
	}

	private boolean isTooltipEnabled() {
		return prefs.getBoolean("stats_tooltips", true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_statistics_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int viewMode = getViewMode();
		menu.findItem(viewMode == VIEW_MODE_RAW_DATA ? R.id.statsViewRawData : R.id.statsViewGraphical).setChecked(true);

		MenuItem tooltips = menu.findItem(R.id.statsTooltips);
		tooltips.setChecked(isTooltipEnabled());
		tooltips.setVisible(viewMode == VIEW_MODE_GRAPHICAL);

		// One entry per chart on the page, in page order, so the entry's order is the chart position.
		MenuItem goToChart = menu.findItem(R.id.statsGoToChart);
		SubMenu chartsMenu = goToChart.getSubMenu();
		chartsMenu.clear();
		if (mPageLoaded) {
			List<UvChart> charts = mStatBuilder.getCharts();
			for (int i = 0; i < charts.size(); i++) {
				chartsMenu.add(R.id.statsChartGroup, Menu.NONE, i, charts.get(i).getConfig().getMeta().getCaption());
			}
		}
		goToChart.setVisible(chartsMenu.size() > 0);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (item.getGroupId() == R.id.statsChartGroup) {
			mStatBuilder.scrollToPosition(mWebView, item.getOrder());
			return true;
		} else if (id == R.id.statsViewGraphical || id == R.id.statsViewRawData) {
			int viewMode = id == R.id.statsViewRawData ? VIEW_MODE_RAW_DATA : VIEW_MODE_GRAPHICAL;
			if (viewMode != getViewMode()) {
				prefs.edit().putInt("stats_view_mode", viewMode).apply();
				buildStats();
			}
			return true;
		} else if (id == R.id.statsTooltips) {
			prefs.edit().putBoolean("stats_tooltips", !item.isChecked()).apply();
			buildStats();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Runs StatBuilder.generateStats off the main thread and loads the resulting page.
	 */
	private class StatsTask extends AsyncTask<Void, Void, StatBuilder> {

		private final StatBuilder builder;

		StatsTask(StatBuilder builder) {
			this.builder = builder;
		}

		void cancelTask() {
			// Stops the builder's queries; onPostExecute is then skipped.
			builder.cancel();
			cancel(false);
		}

		@Override
		protected StatBuilder doInBackground(Void... params) {
			builder.generateStats();
			return builder;
		}

		@Override
		protected void onPostExecute(StatBuilder result) {
			mTask = null;
			mStatBuilder = result;
			mProgress.setVisibility(View.GONE);
			mWebView.loadDataWithBaseURL(ASSETS_BASE_URL, result.getHtmlString(), "text/html", "UTF-8", null);
		}
	}
}
