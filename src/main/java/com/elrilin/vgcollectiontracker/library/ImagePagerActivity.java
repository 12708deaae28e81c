package com.elrilin.vgcollectiontracker.library;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.CustomPagerAdapter;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.DisplayUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.TouchImageView;
import com.elrilin.vgcollectiontracker.library.views.ZoomViewPager;

import java.util.List;

/**
 * Shows all images of the game of the "game_image" extra full screen, starting at that image;
 * swiping moves between them and each one zooms and pans.
 */
public abstract class ImagePagerActivity extends BaseActivity {
	private static final String STATE_POSITION = "STATE_POSITION";

	private ZoomViewPager mPager;
	private List<GameImage> images;
	private DisplayImageOptions options;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.image_pager);
	}

	@Override
	public void setBackground() {
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		GameImage image = getIntent().getParcelableExtra("game_image");
		images = new GameImagesDAOImpl().fetchEntry(image.getGameId()).getEntries();
		int position = savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION)
				: Math.max(0, indexOf(image));

		Point screen = DisplayUtils.getScreenResolution(this);
		options = new DisplayImageOptions.Builder()
				.targetSize(new BoxArtSize(screen.x, screen.y))
				.build();

		mPager = (ZoomViewPager) findViewById(R.id.imagePager);
		mPager.setAdapter(new ImageAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTitles(position);
			}
		});
		mPager.setCurrentItem(position);
		setTitles(position);
	}

	private int indexOf(GameImage image) {
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).getImageId() == image.getImageId()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The caption goes in the title and a one-based position in the subtitle, e.g. 2/5.
	 */
	private void setTitles(int position) {
		if (position < images.size()) {
			getSupportActionBar().setTitle(images.get(position).getImageCaption());
			getSupportActionBar().setSubtitle(Utils.formatString("%d/%d", position + 1, images.size()));
		}
	}

	@Override
	protected void onToolbarSet() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImageAdapter extends CustomPagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView imageView = new TouchImageView(container.getContext());
			rubens.displayImage(images.get(position), imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}
	}
}
