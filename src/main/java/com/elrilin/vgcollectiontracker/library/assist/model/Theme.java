package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * A user theme, linked to a supported theme and through it to the Giant Bomb theme.
 */
public class Theme extends BaseObject {

	public static final CustomParcelableCreator<Theme> CREATOR = new CustomParcelableCreator<Theme>() {
		@Override
		public Theme createFromParcel(Parcel in) {
			return new Theme(in);
		}

		@Override
		public Theme[] newArray(int size) {
			return new Theme[size];
		}

		@Override
		public Theme createNewInstance() {
			return new Theme();
		}
	};

	private SupportedTheme supportedTheme;

	public Theme() {
	}

	protected Theme(Parcel in) {
		super(in);
		// Same order as writeToParcel: the base fields first, then the supported theme, which may
		// be null.
		this.supportedTheme = in.readParcelable(SupportedTheme.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written as the field holds it, null included. Only the getter fills in an empty
		// SupportedTheme.
		dest.writeParcelable(supportedTheme, flags);
	}

	/**
	 * Creates an empty SupportedTheme on first access, so this getter never returns null.
	 */
	public SupportedTheme getSupportedTheme() {
		return supportedTheme == null ? supportedTheme = new SupportedTheme() : supportedTheme;
	}

	public BaseObject getGiantBombTheme() {
		// Goes through the getter, so a Theme without a link still reaches an empty
		// SupportedTheme.
		return getSupportedTheme().getGiantBombTheme();
	}
}
