/*
 * Defines the three kinds of game image. Each constant yields a display label, a default caption,
 * a lowercase key and a sort order. fromKey turns a stored key back into a tag and falls back to
 * MISC.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.ImageStubFactory;

import java.util.Locale;

import java8.util.J8Arrays;

/**
 * The declaration order of the tags determines {@link #getOrder()}.
 */
public enum GameImageTag {
	BOX_ART,
	SCREENSHOT,
	MISC;

	/**
	 * Screenshots get a stub sized for a 16:9 image through scaleHeight; every other tag,
	 * including BOX_ART, goes through scaleWidth on the given box-art size.
	 */
	public BoxArtSize createStubSize(BoxArtSize boxArtSize) {
		switch (this) {
			case SCREENSHOT:
				return ImageStubFactory.scaleHeight(boxArtSize, 16, 9);
			default:
				return ImageStubFactory.scaleWidth(boxArtSize);
		}
	}

	public String getLabel() {
		switch (this) {
			case BOX_ART:
				return "Box Art";
			case SCREENSHOT:
				return "Screenshot";
			case MISC:
				return "Miscellaneous";
			default:
				throw new UnsupportedOperationException();
		}
	}

	/**
	 * MISC has no default caption; the other tags reuse their label, so SCREENSHOT gives
	 * "Screenshot".
	 */
	@Nullable
	public String getImageCaption() {
		switch (this) {
			case MISC:
				return null;
			default:
				return getLabel();
		}
	}

	public String getLabelPlural() {
		switch (this) {
			case SCREENSHOT:
				return getLabel() + "s";
			default:
				return getLabel();
		}
	}

	/**
	 * The order is one-based: BOX_ART is 1, SCREENSHOT 2 and MISC 3. Reordering the constants
	 * changes how GameImage.compareTo sorts.
	 */
	public int getOrder() {
		return ordinal() + 1;
	}

	@NonNull
	public static GameImageTag fromKey(String name) {
		return J8Arrays.stream(validTypes())
				.filter(gameImageTag -> gameImageTag.getKey().equals(name))
				.findAny()
				.orElse(MISC);
	}

	public String getKey() {
		return name().toLowerCase(Locale.US);
	}

	/**
	 * Returns a new copy of all constants, so callers may change the array.
	 */
	public static GameImageTag[] validTypes() {
		return J8Arrays.stream(values()).toArray(GameImageTag[]::new);
	}

	public static GameImageTag[] extraTypes() {
		return new GameImageTag[]{
				SCREENSHOT,
				MISC
		};
	}

	public static GameImageTag[] coverTypes() {
		return new GameImageTag[]{
				BOX_ART
		};
	}
}
