/*
 * Shows a spinner of image tags and, for the chosen tag, swaps in a child GiantBombImagesFragment
 * that lists that tag's images. Choosing an entry runs attachFrag, which first copies the outgoing
 * child's loaded images into the shared cache and its checked states into selectedImagesMap, then
 * builds the new child from cached images and earlier selections. The spinner labels read the same
 * cache and map to show a count of selected images per tag. When the child reports a change,
 * refreshSpinnerArray saves the child's data and redraws those labels.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;
import com.elrilin.vgcollectiontracker.library.fragments.MyFragment;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragInt;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragString;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragStringArray;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

import java.util.List;

import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class GiantBombImagesSpinnerFragment extends MyFragment {
	GiantBombImagesCache cache;
	GiantBombItemSelectedImagesMap selectedImagesMap;
	GiantBombImagesPagerDialogFragment.Item item;
	private FragString guid = new FragString(this, "guid");
	private FragStringArray imageTags = new FragStringArray(this, "imageTags");
	private FragString prefImageTag = new FragString(this, "prefImageTag");
	private FragInt choiceMode = new FragInt(this, "choiceMode");
	private MySpinner spinner;

	private static final String KEY_SELECTED_POS = "selectedpso";

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the position lets onViewCreated restore the tag the user last chose instead of
		// falling back to prefImageTag.
		outState.putInt(KEY_SELECTED_POS, spinner.getSelectedItemPosition());
	}

	public static GiantBombImagesSpinnerFragment newInstance(String prefImageTag, String[] imageTags, String guid, int choiceMode, @NonNull GiantBombImagesCache cache,
															 @NonNull GiantBombItemSelectedImagesMap selectedImagesMap,
															 GiantBombImagesPagerDialogFragment.Item item) {
		final GiantBombImagesSpinnerFragment frag = new GiantBombImagesSpinnerFragment();
		frag.prefImageTag.set(prefImageTag);
		frag.imageTags.set(imageTags);
		frag.guid.set(guid);
		frag.choiceMode.set(choiceMode);
		// These three fields are plain fields rather than Frag* wrappers, so after recreation the
		// pager sets them again.
		frag.cache = cache;
		frag.selectedImagesMap = selectedImagesMap;
		frag.item = item;
		return frag;
	}

	GiantBombImagesFragment getGiantBombImagesFragment() {
		return (GiantBombImagesFragment) getChildFragmentManager().findFragmentById(R.id.frag_container);
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.giantbombimagesspinner, container, false);
	}

	private String formatTag(String tag, int count) {
		return StringUtils.format("%s (%d)", tag, count);
	}

	private MySpinnerAdapter getSpinnerAdapter() {
		return (MySpinnerAdapter) spinner.getAdapter();
	}

	/**
	 * Saving comes first because getItem counts from selectedImagesMap, so new checks in the child
	 * show in the labels only after they are copied there.
	 */
	final void refreshSpinnerArray() {
		if(getGiantBombImagesFragment() != null) {
			saveFragmentData(getGiantBombImagesFragment());
		}
		Utils.MyLog.d(getClass(), "refreshSpinnerArray");
		getSpinnerAdapter().notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		spinner = view.findViewById(R.id.spinnerGiantBomBImageTags);
		spinner.setAdapter(new MySpinnerAdapter(requireContext()));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				attachFrag(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// empty
			}
		});
		// A restored position wins; otherwise the index of prefImageTag in imageTags is used, and
		// when it is absent (negative) the spinner keeps its default entry.
		if(savedInstanceState != null) {
			spinner.setSelection(savedInstanceState.getInt(KEY_SELECTED_POS));
		} else {
			int pos = Utils.indexOfArray(prefImageTag.get(), imageTags.get());
			if(pos >= 0) {
				spinner.setSelection(pos);
			}
		}
	}

	/**
	 * Does nothing while the child has no images yet, so the cache and map are left unchanged.
	 */
	void saveFragmentData(GiantBombImagesFragment fragment) {
		GiantBombImages giantBombImages = fragment.getGiantBombImages();
		if(giantBombImages != null) {
			cache.put(fragment.getImageTag(), giantBombImages);
			SparseBooleanArray sparseBooleanArray = fragment.getSparseBooleanArray();

			// Each image index gets an explicit entry, and unchecked indexes read false from the
			// SparseBooleanArray; e.g. with 3 images and only index 1 checked, the map gets false,
			// true, false.
			IntStreams.range(0, giantBombImages.size()).forEach(i -> selectedImagesMap.item(item).imageTag(fragment.getImageTag()).put(giantBombImages.get(i), sparseBooleanArray.get(i)));
		}
	}

	void attachFrag(int position) {
		Utils.MyLog.d(getClass(), "attachFrag: " + position);
		// The position indexes imageTags directly because the adapter was built from the same
		// array in the same order.
		final String imageTag = imageTags.get()[position];
		GiantBombImagesFragment fragment = getGiantBombImagesFragment();
		if(fragment != null) {
			saveFragmentData(fragment);
			// The outgoing child's loader 0 is dropped before that child is replaced.
			fragment.getLoaderManager().destroyLoader(0);
		}

		fragment = GiantBombImagesFragment.newInstance(choiceMode.get());
		fragment.setGuid(guid.get());
        // This list is a snapshot taken here, so isSelected does not see later changes to the map.
        List<GiantBombImage> selectedImages = selectedImagesMap.item(item).imageTag(imageTag).selected();
        fragment.setCallback(new GiantBombImagesFragment.Callback() {
			@Override
			public boolean isSelected(GiantBombImage image) {
				return selectedImages.contains(image);
			}

			@Override
			public void onLoadFinished(@NonNull GiantBombImages giantBombImages) {
				// Loaded images are cached under this tag, so the labels and later visits to the
				// tag can reuse them.
				cache.put(imageTag, giantBombImages);
			}
		});
		fragment.setGiantBombImageTagMap(selectedImagesMap.item(item));
		fragment.setListener(this::refreshSpinnerArray);
		fragment.setImageTag(imageTag);

		// This is null when the tag has not been loaded yet.
		fragment.setGiantBombImages(cache.get(imageTag));
		getChildFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commit();
	}

	class MySpinnerAdapter extends ArrayAdapter<String> {
		MySpinnerAdapter(@NonNull Context context) {
			super(context, Utils.getDefaultSpinnerResourceID(), android.R.id.text1, imageTags.get());
			setDropDownViewResource(Utils.getDefaultSpinnerDropDownResourceID());
		}

		@Nullable
		@Override
		public String getItem(int position) {
			// The stored items stay the raw tags; only the returned label is decorated.
			String imageTag = super.getItem(position);
			GiantBombImages giantBombImages = cache.get(imageTag);
			int count = 0;
			if(giantBombImages != null) {
				// This counts entries identical to Boolean.TRUE, which autoboxed true values from
				// saveFragmentData are. For example, 5 cached images with 2 checked give
				// "screenshots (2)"; an uncached tag stays at 0.
				count = (int) StreamSupport.stream(giantBombImages.getImages()).filter(image -> selectedImagesMap.item(item).imageTag(imageTag).image(image) == Boolean.TRUE).count();
			}
			return formatTag(imageTag, count);
		}
	}
}
