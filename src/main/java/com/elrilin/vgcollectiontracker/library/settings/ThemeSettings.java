/*
 * Shows a settings screen for the app background: whether an image is used, whether one image
 * serves both orientations, and the alpha of a dark color filter. The listeners write each change
 * to preferences right away and refresh the background, so saveSettings is empty. Choosing an
 * image runs from a button click to startImageIntent with a request code, then the system picker,
 * then onActivityResult, then CropperDialogFragment. The fragment sizes the crop from the screen
 * resolution and the request code, and writes background.png into the matching background
 * directory. The cropper reports back through the CropperDialogListener callbacks, and each
 * callback reloads the background asynchronously.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.base.BaseSettingsActivity;
import com.elrilin.vgcollectiontracker.library.dialogs.CropperDialog;
import com.elrilin.vgcollectiontracker.library.utils.DisplayUtils;
import com.elrilin.vgcollectiontracker.library.utils.ExternalImageIOUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;

public abstract class ThemeSettings extends BaseSettingsActivity
		implements	View.OnClickListener, 
					CompoundButton.OnCheckedChangeListener,
					SeekBar.OnSeekBarChangeListener, CropperDialog.CropperDialogListener {

	private static final String ERROR_MESSAGE_IMAGE_BACKGROUND = "No %s background image is available";
	private static final String IMAGE_BACKGROUND_INTENTCHOOSER_TITLE = "Select %s background image using";
	private CheckBox	chkImageBg,
	chkSingleImageBg;
	/**
	 * Mirrors the "single_background" preference and decides which image file isImageAvailable
	 * checks.
	 */
	private boolean isSingleImageBackground;
	/**
	 * These request codes also choose the orientation, directory and crop size in
	 * CropperDialogFragment.init, so they must stay distinct.
	 */
	private static final int SELECT_PICTURE_PORTRAIT = 1;
	private static final int SELECT_PICTURE_LANDSCAPE = 2;
	private static final int SELECT_PICTURE_LANDPORT = 3;
	private Button setBgPortraitButton,
	setBgLandscapeButton,
	setSingleBgButton;
	private SeekBar darkColorFilterAlphaSeekBar;
	private MyToast mToast;

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_theme);
	}

	private void initViews() {

		mToast = new MyToast(this);

		setBgPortraitButton = (Button) findViewById(R.id.setBgPortraitButton);
		setBgLandscapeButton = (Button) findViewById(R.id.setBgLandscapeButton);
		setSingleBgButton = (Button) findViewById(R.id.setSingleBgButton);

		chkSingleImageBg = (CheckBox) findViewById(R.id.chkSingleBackground);
		chkImageBg = (CheckBox) findViewById(R.id.chkImageBackground);
		darkColorFilterAlphaSeekBar = (SeekBar) findViewById(R.id.darkColorFilterAlphaSeekBar);

		chkSingleImageBg.setOnCheckedChangeListener(this);
		chkImageBg.setOnCheckedChangeListener(this);
		darkColorFilterAlphaSeekBar.setOnSeekBarChangeListener(this);

		setBgPortraitButton.setOnClickListener(this);
		setBgLandscapeButton.setOnClickListener(this);
		setSingleBgButton.setOnClickListener(this);

	}
	
	@SuppressWarnings("deprecation")
	private void removeBackground () {
		// Dropping the window's background drawable lets the current image be released before the
		// cropper opens.
		getWindow().setBackgroundDrawable(null);
	}

	@Override
	public void setBackground() {

		// Refreshing is skipped while a dialog such as the cropper is showing, since freeMemory
		// removed the background before it opened.
		if (isDialogShowing()) return;

		super.setBackground();
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	protected void setSavedPreferences() {		
		isSingleImageBackground = prefs.getBoolean("single_background", false);
		boolean setImage = prefs.getBoolean("image_background", false);
		// 100 is the default alpha when none is stored; onStopTrackingTouch uses the same default.
		int progress = prefs.getInt("darkFilterAlpha", 100);

		// setChecked calls onCheckedChanged only when the state actually changes; during startup
		// that listener acts on the single-background box only.
		chkImageBg.setChecked(setImage);
		chkSingleImageBg.setChecked(isSingleImageBackground);
		darkColorFilterAlphaSeekBar.setProgress(progress);
	}

	
	@Override
	public void onClick(View view) {
		// Background button clicks are ignored while the application reports an import or export
		// in progress.
		if (VGCTApplication.getInstance().isImportingOrExporting(true)) return;

		int id = view.getId();
		if (id == R.id.setBgPortraitButton) {
			startImageIntent(SELECT_PICTURE_PORTRAIT);

		} else if (id == R.id.setBgLandscapeButton) {
			startImageIntent(SELECT_PICTURE_LANDSCAPE);

		} else if (id == R.id.setSingleBgButton) {
			startImageIntent(SELECT_PICTURE_LANDPORT);
		}
	}


	private void startImageIntent (final int requestCode) {

		// The word fills the %s of the chooser title; for example, code 2 gives "Select landscape
		// background image using".
		String sString = null;
		switch (requestCode) {
		case SELECT_PICTURE_PORTRAIT:
			sString = "portrait";
			break;

		case SELECT_PICTURE_LANDSCAPE:
			sString = "landscape";
			break;

		case SELECT_PICTURE_LANDPORT:
			sString ="portrait & landscape";
			break;
		}

		final String title = sString; 
		// The chooser is started from a Runnable posted to the activity's handler rather than
		// inline.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				Intent pictureActionIntent;

				if (Build.VERSION.SDK_INT < 19) {
					pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				} else {
					pictureActionIntent = new Intent(Intent.ACTION_PICK);
				}

                pictureActionIntent.setType("image/*");
				// The request code is passed through so that onActivityResult and the cropper know
				// which orientation was chosen.
				startActivityForResult(	Intent.createChooser(pictureActionIntent, Utils.formatString(IMAGE_BACKGROUND_INTENTCHOOSER_TITLE, title)),
										requestCode);
			}
		});
		
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While starting up, only the single-background box is handled, so restoring the image box
		// does not rewrite preferences or reload the background.
		if (buttonView.getId() != R.id.chkSingleBackground && isStartingUp()) return;

		int id = buttonView.getId();
		if (id == R.id.chkSingleBackground) {
			isSingleImageBackground = buttonView.isChecked();
			prefs.edit().putBoolean("single_background", isSingleImageBackground).apply();

			if (buttonView.isChecked()) {
				// Turning on single mode without a combined image unchecks the image box, which
				// re-enters this listener and stores "image_background" as false before the toast
				// is shown.
				if (chkImageBg.isChecked() && !isImageAvailable()) {
					chkImageBg.setChecked(false);
					mToast.showLong(String.format(ERROR_MESSAGE_IMAGE_BACKGROUND, "Portrait & Landscape"));
				}
				// Single mode shows only the combined-image button, and the other mode shows the
				// separate portrait and landscape buttons.
				setSingleBgButton.setVisibility(View.VISIBLE);
				setBgLandscapeButton.setVisibility(View.GONE);
				setBgPortraitButton.setVisibility(View.GONE);

			} else {
				setSingleBgButton.setVisibility(View.GONE);
				setBgLandscapeButton.setVisibility(View.VISIBLE);
				setBgPortraitButton.setVisibility(View.VISIBLE);
			}

			setBackground();
			
		} else if (id == R.id.chkImageBackground) {

			// Checking the box without an image for the current mode reverts the check, and the
			// toast names the missing orientation.
			if (buttonView.isChecked() && !isImageAvailable()) {
				buttonView.setChecked(false);
				prefs.edit().putBoolean("default_background", true).apply();

				if (isSingleImageBackground) {
					mToast.showLong(Utils.formatString(ERROR_MESSAGE_IMAGE_BACKGROUND, "Portrait & Landscape"));
				} else if (ImageUtils.inLandscapeMode()) {
					mToast.showLong(Utils.formatString(ERROR_MESSAGE_IMAGE_BACKGROUND, "Landscape"));
				} else {
					mToast.showLong(Utils.formatString(ERROR_MESSAGE_IMAGE_BACKGROUND, "Portrait"));
				}
			}
			
			// "image_background" and "default_background" are always stored as opposites of the
			// box's final state.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("image_background", buttonView.isChecked());
			editor.putBoolean("default_background", !buttonView.isChecked());
			editor.apply();
			
			setBackground();			
		}
	}

	/**
	 * Checks only the file for the current mode: the combined file in single mode, otherwise the
	 * portrait or landscape file matching the current orientation. For example, with single mode
	 * off, landscape orientation and only a portrait file present, the result is false.
	 */
	private boolean isImageAvailable() {
		
		String multiImageFilePath = ImageUtils.getBackgroundImagePath(IOUtils.BackgroundSubDirectory.PORTRAIT_LANDSCAPE);
		String portraitImageFilePath = ImageUtils.getBackgroundImagePath(IOUtils.BackgroundSubDirectory.PORTRAIT);
		String landscapeImageFilePath = ImageUtils.getBackgroundImagePath(IOUtils.BackgroundSubDirectory.LANDSCAPE);
		
		if (isSingleImageBackground && IOUtils.doesFileExist(multiImageFilePath)) {
			// single background available
			return true;
			
		} else if (!isSingleImageBackground && ImageUtils.inPortraitMode() && IOUtils.doesFileExist(portraitImageFilePath)) {
			// portrait
			return true;
			
		} else {
			//landscape
			return !isSingleImageBackground && ImageUtils.inLandscapeMode() && IOUtils.doesFileExist(landscapeImageFilePath);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

		if (resultCode == RESULT_OK) {			
			// A successful result with no data URI shows a toast and stops; results other than
			// RESULT_OK are ignored.
			Uri selectedImage = imageReturnedIntent.getData();
			if (selectedImage == null) {
				mToast.showLong("No data received");
				return;
			}
			
			// The URI is turned into a file path, possibly by copying the image, before it is
			// handed to the cropper.
			String sourcePath = ExternalImageIOUtils.getPathOrCopy(this, selectedImage);
			showCropperDialog(requestCode, sourcePath);
		}		
	}


	/**
	 * Clears the memory cache and the window background before the cropper loads a large image.
	 */
	private void freeMemory() {
		clearMemoryCache();
		removeBackground();
	}

	private void showCropperDialog(int requestCode, String sourcePath) {
        freeMemory();
        showDialog(CropperDialogFragment.newInstance(requestCode, sourcePath));
	}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// While dragging, the raw progress value is shown only for user-made changes.
			mToast.showShort(progress + "");
		}		
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// nothing
		
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The preference is written and the background reloaded only when the released value
		// differs from the stored one, falling back to 100 when none is stored.
		if (prefs.getInt("darkFilterAlpha", 100) != seekBar.getProgress()) {
			prefs.edit().putInt("darkFilterAlpha", seekBar.getProgress()).apply();
			setBackground();
		}
		
	}

	/**
	 * Nothing is saved here, because every setting on this screen is stored as it changes.
	 */
	@Override
	protected void saveSettings(SharedPreferences.Editor editor) {

	}

	@Override
	public void onCroppedImageSaved(String path) {
		mToast.showLong(R.string.croppedimage_saved);
		setBackgroundAsync(); // load the cropped image (if there is any)
	}
	
	@Override
	public void onFailedToSaveImage(String error) {
		// An empty error is replaced by the generic unknown-error string before it is shown and
		// logged; the background is then reloaded.
		if (Utils.isEmpty(error)) error = getString(R.string.error_unknown);
		mToast.showLong(error);
		Utils.MyLog.e(getClass(), "onFailedToSaveImage:" + error);
		setBackgroundAsync();
	}

    @Override
    public void onCropCancelled() {
        // The background is reloaded even on cancel, because freeMemory removed it before the
        // cropper opened.
        setBackgroundAsync();
    }

    // retain Cropper dialog when rotation occurs
    public static class CropperDialogFragment extends DialogFragment {

        /**
         * The request code and source path go into the fragment arguments so onCreateDialog can
         * rebuild the same dialog after recreation.
         */
        public static CropperDialogFragment newInstance(int requestCode, String sourcePath) {
            CropperDialogFragment f = new CropperDialogFragment();

            Bundle args = new Bundle();
            args.putString("path", sourcePath);
            args.putInt("requestCode", requestCode);
            f.setArguments(args);

            return f;
        }

        private void init(CropperDialog dialog, int requestCode, String sourcePath) {

            // The crop size comes from the screen resolution: on a 1080x1920 screen, portrait
            // gives 1080x1920, landscape 1920x1080 and single mode 1920x1920.
            Point screenSize = DisplayUtils.getScreenResolution(getActivity());
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;

            IOUtils.BackgroundSubDirectory backgroundSubDirectory;
            BoxArtSize size;
            switch (requestCode) {
                case SELECT_PICTURE_PORTRAIT:
                    backgroundSubDirectory = IOUtils.BackgroundSubDirectory.PORTRAIT;
                    size = new BoxArtSize(Math.min(screenWidth, screenHeight), Math.max(screenWidth, screenHeight));
                    break;
                case SELECT_PICTURE_LANDPORT:
                    backgroundSubDirectory = IOUtils.BackgroundSubDirectory.PORTRAIT_LANDSCAPE;
                    // squared size but scaled to maximum value between width & height
                    int maxPixels = Math.max(screenWidth, screenHeight);
                    size = new BoxArtSize(maxPixels, maxPixels);
                    break;
                case SELECT_PICTURE_LANDSCAPE:
                    backgroundSubDirectory = IOUtils.BackgroundSubDirectory.LANDSCAPE;
                    size = new BoxArtSize(Math.max(screenWidth, screenHeight), Math.min(screenWidth, screenHeight));
                    break;
                default:
                    // Any request code other than the three picture codes throws.
                    throw new IllegalStateException("wrong requestCode");
            }

            dialog.setFixedAspectRatio(true);
            if (size != null) {
                dialog.setTargetImageSize(size);
                dialog.setAspectRatio(size.getWidth(), size.getHeight());
            }

            // The host activity is cast to the listener, so it must implement
            // CropperDialogListener or a ClassCastException is thrown.
            dialog.setCropperDialogListener((CropperDialog.CropperDialogListener) getActivity());

            String backgroundDir = IOUtils.getCurrentBackgroundDir(backgroundSubDirectory);
            // The cropped image is always named background.png inside the directory for the chosen
            // orientation.
            final String destinyPath = backgroundDir + File.separator + "background.png";

            dialog.setPath(sourcePath);
            dialog.setCroppedImagePath(destinyPath);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A new CropperDialog is built from the arguments each time the dialog is created,
            // including after rotation.
            CropperDialog dialog = new CropperDialog(getActivity());

            Bundle b = getArguments();
            int requestCode = b.getInt("requestCode");
            String sourcePath = b.getString("path");

            init(dialog, requestCode, sourcePath);
            return dialog;
        }
    }
}
