/*
 * Runs an image web search for one picture of a game. The typed keywords, the size, type and
 * aspect-ratio choices and the safe-search flag build a query URL. Each search swaps in a new
 * GoogleImagesFragment, whose SearchLoader downloads and parses the result page in the background.
 * The fragment shows the image URLs in a single-choice grid and keeps the parsed results, so
 * useSelectedImage can map the checked index back to a GoogleImageInfo. Menu filter choices and
 * the safe-search toggle are stored in preferences, and each change reruns the search.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.elrilin.vgcollectiontracker.library.api.ImageSelectionFragment;
import com.elrilin.vgcollectiontracker.library.api.google.GoogleImageInfo;
import com.elrilin.vgcollectiontracker.library.api.google.GoogleImageSearchQuery;
import com.elrilin.vgcollectiontracker.library.api.google.SubMenuHelper;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleAspectRatio;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleImageSize;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleImageType;
import com.elrilin.vgcollectiontracker.library.assist.MyConnectionManager;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.settings.PrefDefaults;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Image search for one image section of the game being edited. The picked result goes back to
 * AddEditGame as "googleImageInfo" with the section's image tag, where it is downloaded.
 */
public abstract class GoogleSearchList extends BaseActivity {
	static final String KEY_STR_SEARCH = "strSearch";
	static final String KEY_SAFE_SEARCH = "google_safe_search";
	/**
	 * Menu group ids for the three SubMenuHelpers; onOptionsItemSelected switches on them, so the
	 * three values must stay distinct.
	 */
	static final int GROUP_IMAGE_SIZE = 1, GROUP_IMAGE_TYPE = 2, GROUP_ASPECT_RATIO = 3;

	private MyEditText searchEdit;
	private GameImageTag imageTag;

	/**
	 * Each helper stores its choice under its own preference key, using the PrefDefaults value
	 * when none is stored.
	 */
	private final SubMenuHelper<GoogleImageSize> imageSizeHelper =
			new SubMenuHelper<GoogleImageSize>("google_image_size", PrefDefaults.GOOGLE_IMAGE_SIZE) {};
	private final SubMenuHelper<GoogleImageType> imageTypeHelper =
			new SubMenuHelper<GoogleImageType>("google_image_type", PrefDefaults.GOOGLE_IMAGE_TYPE) {};
	private final SubMenuHelper<GoogleAspectRatio> aspectRatioHelper =
			new SubMenuHelper<GoogleAspectRatio>("google_aspect_ratio", PrefDefaults.GOOGLE_ASPECT_RATIO) {};

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.google_search_list);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		// Null when the screen is started without extras; it is passed back to the editor
		// unchanged.
		imageTag = extras != null ? (GameImageTag) extras.getSerializable(AddEditGame.KEY_IMAGE_TYPE) : null;

		searchEdit = (MyEditText) findViewById(R.id.searchEdit);
		searchEdit.setOnEditorActionListener((view, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				searchEdit.hideKeyboard();
				search();
				return true;
			}
			return false;
		});
		// After recreation the edit text and the result fragment restore themselves.
		if (savedInstanceState == null) {
			// Only on a first start; with no extras the text is null and search() returns without
			// a request.
			searchEdit.setText(extras != null ? extras.getString(KEY_STR_SEARCH) : null);
			search();
		}
	}

	@Override
	protected void onToolbarSet() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	String buildUrl() {
		GoogleImageSearchQuery query = new GoogleImageSearchQuery();
		// Keywords are trimmed, while size, type and aspect ratio come from the helpers' current
		// choices.
		query.setKeywords(searchEdit.getText().toString().trim());
		query.setImageSize(imageSizeHelper.getCurrent());
		query.mImageType = imageTypeHelper.getCurrent();
		query.mAspectRatio = aspectRatioHelper.getCurrent();
		query.setSafeSearch(prefs.getBoolean(KEY_SAFE_SEARCH, PrefDefaults.SAFE_SEARCH));
		return query.toString();
	}

	/**
	 * Each search replaces the result fragment, whose loader fetches the new page.
	 */
	void search() {
		// Blank text starts no search and leaves the current results in place.
		if (Utils.isEmpty(searchEdit.getText().toString().trim())) {
			return;
		}
		// Replacing the fragment gives the new URL its own fragment and loader, so results of the
		// old query are dropped.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_container, GoogleImagesFragment.newInstance(buildUrl()))
				.commit();
	}

	private GoogleImagesFragment getImagesFragment() {
		return (GoogleImagesFragment) getSupportFragmentManager().findFragmentById(R.id.frag_container);
	}

	void useSelectedImage() {
		GoogleImagesFragment fragment = getImagesFragment();
		// No fragment yet or no checked image both end in the "Select an image first" message.
		GoogleImageInfo info = fragment != null ? fragment.getSelected() : null;
		if (info == null) {
			showMessageShort("Select an image first");
			return;
		}
		Intent intent = Utils.newIntent(getActivityClasses().getAddEditGameClass());
		intent.putExtra("googleImageInfo", info);
		intent.putExtra(AddEditGame.KEY_IMAGE_TYPE, imageTag);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_googlesearchlist_menu, menu);
		imageSizeHelper.create(GROUP_IMAGE_SIZE, menu, R.id.menu_image_size);
		imageTypeHelper.create(GROUP_IMAGE_TYPE, menu, R.id.menu_image_type);
		aspectRatioHelper.create(GROUP_ASPECT_RATIO, menu, R.id.menu_aspect_ratio);
		// The safe-search item shows the stored preference, with PrefDefaults.SAFE_SEARCH when
		// unset.
		menu.findItem(R.id.menu_safe_search).setChecked(prefs.getBoolean(KEY_SAFE_SEARCH, PrefDefaults.SAFE_SEARCH));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Items in the three filter groups are handled by their helper and then rerun the search;
		// all other items fall through to the item-id checks.
		switch (item.getGroupId()) {
			case GROUP_IMAGE_SIZE:
				imageSizeHelper.handleSelected(item);
				break;
			case GROUP_IMAGE_TYPE:
				imageTypeHelper.handleSelected(item);
				break;
			case GROUP_ASPECT_RATIO:
				aspectRatioHelper.handleSelected(item);
				break;
			default:
				handled = false;
		}
		if (handled) {
			search();
			return true;
		}
		if (item.getItemId() == R.id.menu_use_image) {
			useSelectedImage();
			return true;
		} else if (item.getItemId() == R.id.menu_safe_search) {
			// The checked state is flipped by hand, stored in preferences and used by the search
			// that follows.
			item.setChecked(!item.isChecked());
			prefs.edit().putBoolean(KEY_SAFE_SEARCH, item.isChecked()).apply();
			search();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the results of one search page as a single-choice image grid.
	 */
	public static class GoogleImagesFragment extends ImageSelectionFragment
			implements LoaderManager.LoaderCallbacks<List<GoogleImageInfo>> {
		static final String KEY_URL = "url";
		private List<GoogleImageInfo> results = new ArrayList<>();

		/**
		 * The URL travels in the arguments, so a recreated fragment loads the same search; the
		 * grid starts empty until the loader delivers.
		 */
		static GoogleImagesFragment newInstance(String url) {
			GoogleImagesFragment fragment = new GoogleImagesFragment();
			fragment.setArguments(new Bundle());
			fragment.getArguments().putString(KEY_URL, url);
			fragment.setItems(new ArrayList<>());
			fragment.setChoiceMode(SINGLE);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setLoaderCallbacks(this);
		}

		@NonNull
		@Override
		public Loader<List<GoogleImageInfo>> onCreateLoader(int id, @Nullable Bundle args) {
			// Reads the URL stored by newInstance.
			return new SearchLoader(requireContext(), getArguments().getString(KEY_URL));
		}

		/**
		 * A null result is a failed request; both it and an empty page show an empty grid.
		 */
		@Override
		public void onLoadFinished(@NonNull Loader<List<GoogleImageInfo>> loader, List<GoogleImageInfo> data) {
			// A null result triggers the no-connection toast and an empty grid; an empty list
			// shows "no results" instead.
			if (data == null) {
				MyToast.newInstance().showLong(R.string.error_no_internet_connection);
				data = new ArrayList<>();
			} else if (data.isEmpty()) {
				MyToast.newInstance().showLong(R.string.no_results);
			}
			// results and the grid's URL list keep the same order, which getSelected relies on to
			// map a checked index to its GoogleImageInfo.
			results = data;
			setItems(StreamSupport.stream(data).map(GoogleImageInfo::getImageUrl).collect(Collectors.toList()));
		}

		@Override
		public void onLoaderReset(@NonNull Loader<List<GoogleImageInfo>> loader) {
			results = new ArrayList<>();
			// Clears both lists together so they stay index-aligned.
			setItems(new ArrayList<>());
		}

		@Nullable
		GoogleImageInfo getSelected() {
			// Returns the first checked index found; with single choice that is the only one.
			// Example: if index 2 is checked, results.get(2) is returned; with nothing checked,
			// null.
			SparseBooleanArray selected = getSparseBooleanArray();
			for (int i = 0; i < results.size(); i++) {
				if (selected.get(i)) {
					return results.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * Fetches the result page and reads each result's JSON from its "div.rg_meta" element: "ou" is
	 * the image URL, "pt" the title, "ow" and "oh" the size. Keeps the last result for redelivery.
	 */
	static class SearchLoader extends AsyncTaskLoader<List<GoogleImageInfo>> {
		private final String url;
		private final MyConnectionManager connManager = new MyConnectionManager();
		private List<GoogleImageInfo> result;

		SearchLoader(Context context, String url) {
			super(context);
			this.url = url;
		}

		@Override
		protected void onStartLoading() {
			// A stored result is delivered again without a new request; a refetch happens only
			// when none exists.
			if (result != null) {
				deliverResult(result);
			} else {
				forceLoad();
			}
		}

		@Override
		public List<GoogleImageInfo> loadInBackground() {
			try {
				String html = connManager.getURLContent(new URL(url));
				List<GoogleImageInfo> list = new ArrayList<>();
				// No page content gives an empty list (shown as "no results"), whereas an
				// exception gives null (shown as a connection error).
				if (html == null) {
					return list;
				}
				for (Element meta : Jsoup.parse(html).select("div.rg_meta")) {
					// One entry with malformed JSON throws JSONException and makes the whole load
					// return null.
					JSONObject json = new JSONObject(meta.text());
					GoogleImageInfo info = new GoogleImageInfo().setImageUrl(json.optString("ou", null));
					info.setTitle(json.optString("pt", null));
					// A missing "ow" or "oh" gives 0.
					info.setWidth(json.optInt("ow"));
					info.setHeight(json.optInt("oh"));
					// Entries without an "ou" value are skipped, so every returned item has an
					// image URL.
					if (info.getImageUrl() != null) {
						list.add(info);
					}
				}
				return list;
			} catch (IOException | JSONException e) {
				Utils.MyLog.e(getClass(), null, e);
				return null;
			}
		}

		@Override
		public void deliverResult(List<GoogleImageInfo> data) {
			// The result is stored even while stopped, so onStartLoading can deliver it later.
			result = data;
			if (isStarted()) {
				super.deliverResult(data);
			}
		}

		@Override
		protected void onStopLoading() {
			// Stopping cancels a load still in progress.
			cancelLoad();
		}
	}
}
