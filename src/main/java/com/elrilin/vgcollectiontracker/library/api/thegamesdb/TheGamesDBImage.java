package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Image reference made from a TGDB image URL: a type plus the path after the type folder, from
 * which full or thumbnail URLs can be rebuilt.
 */
public class TheGamesDBImage implements Parcelable {

	@Type
	private int type;
	private String imageId;

	/**
	 * Creates a TheGamesDBImage using the URL supplied. Or returns null if
	 * invalid URL.
	 * 
	 * @param url
	 *            URL to use for the image ID. Uses regex to find out what type
	 *            of URL it is (ie, boxart, fanart, screenshots; use regex).
	 * @return TheGamesDBImage, or NULL if invalid URL
	 */
	@Nullable
	public static TheGamesDBImage fromUrl(String url) {
		TheGamesDBImage tgdbImage = new TheGamesDBImage(url);
		// Unrecognized URLs give null instead of an UNKNOWN image.
		return tgdbImage.getType() != Type.UNKNOWN ? tgdbImage : null;
	}

	/**
	 * Constructor using the URL supplied
	 * 
	 * @param url
	 *            URL to use for the image ID. Uses regex to find out what type
	 *            of URL it is (ie, boxart, fanart, screenshots; use regex).
	 */
	public TheGamesDBImage(String url) {
		// Null or empty URLs leave type as UNKNOWN and imageId as null.
		if (url == null || url.length() == 0) {
			return;
		}

		// Patterns are tried in order box art, screenshots, fan art. Fan art needs a whole-string
		// match, while the others use find.
		Matcher m = getMatcher(REGEX_BOXART, url);
		if (m.find()) {
			type = Type.BOXART;
			imageId = m.group(1);
		} else {
			m = getMatcher(REGEX_SCREENSHOTS, url);
			if (m.find()) {
				type = Type.SCREEN;
				imageId = m.group(1);
			} else {
				m = getMatcher(REGEX_FANART, url);
				if (m.matches()) {
					type = Type.FANART;
					imageId = m.group(1);
				}
			}
		}
	}

	protected TheGamesDBImage(Parcel in) {
		type = in.readInt();
		imageId = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(imageId);
	}

	public int getType() {
		return type;
	}

	private Matcher getMatcher(String regex, String url) {
		return Pattern.compile(regex).matcher(url);
	}

	public boolean isBack() {
		// Only box-art ids start with front or back, since REGEX_BOXART captures that folder as
		// part of the id.
		return type == Type.BOXART && imageId.startsWith("back");
	}

	public boolean isFront() {
		return type == Type.BOXART && imageId.startsWith("front");
	}

	public String getImageURL() {
		return getImageURL(false);
	}
	
	public String getImageURL(boolean asThumb) {
		// Unknown images have no id and give null.
		if (imageId == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();

		sb.append(TheGamesDBParser.getBaseImgUrl());

		if (type == Type.BOXART) {
			sb.append("boxart/");
			if (asThumb) {
				sb.append("thumb/");
			}
			// For box art, original/ comes after thumb/, which is the reverse of the fan-art
			// layout.
			sb.append("original/");
			sb.append(imageId);
		} else if (type == Type.SCREEN) {
			sb.append("screenshots/");
			if (asThumb) {
				sb.append("thumb/");
			}
			sb.append(imageId);
		} else if (type == Type.FANART) {
			sb.append("fanart/");
			sb.append(asThumb ? "thumb" : "original");
			sb.append('/');
			sb.append(imageId);
		}

		return sb.toString();
	}

	public int describeContents() {
		return 0;
	}

	public static final Creator<TheGamesDBImage> CREATOR = new Creator<TheGamesDBImage>() {
		public TheGamesDBImage createFromParcel(Parcel in) {
			return new TheGamesDBImage(in);
		}

		public TheGamesDBImage[] newArray(int size) {
			return new TheGamesDBImage[size];
		}
	};

	/**
	 * Group 1 keeps the front/ or back/ prefix, so isFront and isBack work; thumb URLs map to the
	 * same id as the full image.
	 */
	private static final String REGEX_BOXART = ".*?boxart/(?:thumb/)?original/((?:front|back)/.*$)";
	private static final String REGEX_FANART = ".*?fanart/(?:original|thumb)/(.*$)";
	private static final String REGEX_SCREENSHOTS = ".*?screenshots/(?:thumb/)?(.*$)";

	@IntDef({
		Type.UNKNOWN,
		Type.BOXART,
		Type.SCREEN,
		Type.FANART
	})
	@Retention(RetentionPolicy.SOURCE)
	@interface Type {
		int UNKNOWN = 0;
		// Values are written to parcels as plain ints, so changing them breaks images that are
		// already parcelled.
		int BOXART = 0x1;
		int SCREEN = 0x2;
		int FANART = 0x3;
	}
}
