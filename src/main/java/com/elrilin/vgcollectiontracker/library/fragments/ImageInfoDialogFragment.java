/*
 * Shows a read-only table of facts about one GameImage inside an alert dialog. onCreateDialog
 * inflates the layout, and initViews then builds the table at once from the GameImage stored in
 * the arguments, adding one row per fact. The dimensions row starts with an indeterminate progress
 * bar, and a background task measures the image. The task hands its result back on the UI thread
 * through a callback, which finds that row by its label tag and swaps the bar for a value. The
 * destroy hooks cancel the task and detach the callback so that a late result does not reach a
 * finished fragment.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.Dialog;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

public class ImageInfoDialogFragment extends MyDialogFragment {
	/**
	 * Last result delivered by the background task; it stays null until the task finishes.
	 */
	ImageInfo imageInfo;
	
	private static final String KEY_GAME_IMAGE = "game_image";
	
	/**
	 * The image is kept in the arguments bundle rather than a field, so it survives fragment
	 * recreation; getGameImage reads it back.
	 */
	public static ImageInfoDialogFragment newInstance(GameImage gameImage) {
		ImageInfoDialogFragment dialog = new ImageInfoDialogFragment();
		dialog.getOrCreateArgs().putParcelable(KEY_GAME_IMAGE, gameImage);
	    return dialog;
	}

	/**
	 * The rows the task would update belong to this view, so a running task is cancelled once the
	 * view is gone.
	 */
	@Override public void onDestroyView() {
		super.onDestroyView();
		if (Utils.isRunning(getImageInfoTask)) {
			getImageInfoTask.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the callback as well means onPostExecute does nothing even if it is reached
		// after this point.
		if (getImageInfoTask != null) {
			getImageInfoTask.cancel(true);
			getImageInfoTask.imageInfoCallback = null;
			getImageInfoTask = null;
		}
	}

	GameImage getGameImage() {
		return getOrCreateArgs().getParcelable(KEY_GAME_IMAGE);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// initViews must run here, before the dialog is built, because it fills the table and
		// starts the size task.
		root = View.inflate(getContext(), R.layout.add_edit_game_image_info, null);
		initViews(root);

		// The positive button has no listener, so it only closes the dialog.
		return new AlertDialog.Builder(getContext())
				.setPositiveButton(R.string.ok, null)
				.setTitle("Image Info")
				.setView(root)
				.create();

	}

	View root;
	TableLayout tableLayout;
	GetImageInfoTask getImageInfoTask;
	/**
	 * Held in a field so onDestroy can detach it from the task by nulling the task's reference.
	 */
	GetImageInfoCallback getImageInfoCallback = new GetImageInfoCallback() {
		@Override public void onFetched(ImageInfo imageInfo) {
			setImageInfo(imageInfo);
		}
	};

	/**
	 * The result is always stored, but the row is only touched once the table exists. A size is
	 * shown only if the width is above zero, so null info, a null point or Point(0,0) all show the
	 * n/a string.
	 */
	void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;

		if (tableLayout != null) {
			Point imageSize = imageInfo != null
					? imageInfo.imageSize
					: null;

			String dimensions = (imageSize != null && imageSize.x > 0)
					? new BoxArtSize(imageSize).toString()
					: getString(R.string.image_info_value_na);

			updateTableRow(R.string.image_info_image_dimensions, dimensions);
		}
	}


	/**
	 * Finds the row through the tag that addTableRow set to the label text, so the label text must
	 * match exactly.
	 */
	void updateTableRow(int resId, String newValue) {
		updateTableRow((TableRow) tableLayout.findViewWithTag(getString(resId)), newValue);
	}

	/**
	 * Removes the progress bar by its R.id.loading id, then appends the value view in its place.
	 */
	void updateTableRow(TableRow tableRow, String value) {
		View loadingPB = tableRow.findViewById(R.id.loading);
		tableRow.removeView(loadingPB);
		addValueTV(tableRow, value);
	}

	void initViews(View view) {
		tableLayout = (TableLayout)view.findViewById(R.id.tableLayout);
		buildView(getGameImage());

	}

	/**
	 * The R.id.loading id is what lets updateTableRow find and remove this bar later.
	 */
	private View createProgressBar() {
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		ProgressBar pb = new ProgressBar(getContext());
		pb.setLayoutParams(layoutParams);
		pb.setIndeterminate(true);
		pb.setId(R.id.loading);
		return pb;
	}

	private String na(Object value) {
		return value == null
				? getString(R.string.image_info_value_na)
				: String.valueOf(value);
	}

	private String yesno( boolean val) {
		return getString(val ? R.string.yes : R.string.no);
	}

	/**
	 * imageExists has three states: null when there is no file, otherwise the result of canRead.
	 * The size is read only for a readable file, so an unreadable file shows "no" and an n/a size.
	 * The sub tag row appears only for BOX_ART. The task is started last, after the dimensions row
	 * exists.
	 */
	private void buildView(GameImage gameImage) {
		File imageFile = gameImage.getFullImagePathFile();
		Boolean imageExists = imageFile != null ? imageFile.canRead() : null;
		Long imageFileSize = imageExists != null && imageExists
				? imageFile.length()
				: null;

		addTableRow(R.string.image_info_image_id, gameImage.getImageId());
		addTableRow(R.string.image_info_tag, na(gameImage.getImageTag().getLabel()));
		if (gameImage.getImageTag() == GameImageTag.BOX_ART) {
			addTableRow(R.string.image_info_sub_tag, na(gameImage.requireSubImageTag().getLabel()));
		}
		addTableRow(R.string.image_info_label, na(gameImage.getImageCaption()));
		addTableRow(R.string.image_info_is_main_cover, yesno(gameImage.isMainCover()));
		addTableRow(R.string.image_info_image_path_relative, na(gameImage.getImagePath()));
		addTableRow(R.string.image_info_image_path_full, na(imageFile != null ? imageFile.getPath() : null));
		addTableRow(R.string.image_info_image_source_uri, na(gameImage.getImageSourceUri()));
		// Shows yes or no for a known file, and n/a when there is no file at all.
		addTableRow(R.string.image_info_image_stored_can_read, na(imageExists != null ? yesno(imageExists) : null));
		addTableRow(R.string.image_info_image_size_mb, na(imageFileSize != null
				? Formatter.formatShortFileSize(getContext(), imageFileSize)
				: null));
		addTableRow(R.string.image_info_image_dimensions,null, true);


		getImageInfoTask = new GetImageInfoTask(gameImage, getImageInfoCallback);
		Utils.executeAsyncTask(getImageInfoTask);
	}

	private void addTableRow(int labelResId, Object value) {
		addTableRow(labelResId, value, false);
	}

	private void addTableRow(int labelResId, Object value, boolean isLoading) {
		String labelText = getString(labelResId);

		// Uses getActivity(), so it must run while the fragment is attached. The views are
		// inflated against their parent with attachToRoot false, so they get matching layout
		// params and are added explicitly.
		TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.view_game_component_table_row, tableLayout, false);
		TextView labelView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_game_component_column, row, false);
		labelView.setText(labelText);

		// So we can update value later
		row.setTag(labelText);

		row.addView(labelView);

		if (isLoading) {
			row.addView(createProgressBar());
		} else {
			addValueTV(row, value);
		}

		tableLayout.addView(row);
	}

	/**
	 * String.valueOf turns a null into the text "null", so callers pass nullable values through
	 * na() to get the n/a string instead.
	 */
	private void addValueTV(TableRow tableRow, Object value) {
		TextView valueTV = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_game_component_value_normal, tableRow, false);
		valueTV.setText(String.valueOf(value));
		tableRow.addView(valueTV);
	}


	static class ImageInfo {
		Point imageSize;

		public ImageInfo(Point imageSize) {
			this.imageSize = imageSize;
		}
	}

	interface GetImageInfoCallback {
		void onFetched(ImageInfo imageInfo);
	}

	/**
	 * Being static, the task holds no implicit reference to the fragment; its only link is the
	 * callback field.
	 */
	static class GetImageInfoTask extends AsyncTask<Void, Void, ImageInfo> {
		GameImage gameImage;
		GetImageInfoCallback imageInfoCallback;

		public GetImageInfoTask(GameImage gameImage, GetImageInfoCallback imageInfoCallback) {
			this.gameImage = gameImage;
			this.imageInfoCallback =imageInfoCallback;
		}

		@Override
		protected ImageInfo doInBackground(Void... voids) {
			Point imageSize = ImageUtils.getImageSize(gameImage.getFullImagePath());
			ImageInfo imageInfo = new ImageInfo(imageSize);
			return imageInfo;
		}

		@Override
		protected void onPostExecute(ImageInfo imageInfo) {
			if (imageInfoCallback != null) {
				imageInfoCallback.onFetched(imageInfo);
			}
		}
	}


}
