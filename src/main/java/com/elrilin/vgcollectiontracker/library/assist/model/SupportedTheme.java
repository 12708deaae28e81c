package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * Themes that will be supported by the app
 */
public class SupportedTheme extends BaseObject {

	public static final CustomParcelableCreator<SupportedTheme> CREATOR = new CustomParcelableCreator<SupportedTheme>() {
		@Override
		public SupportedTheme createFromParcel(Parcel source) {
			return new SupportedTheme(source);
		}

		@Override
		public SupportedTheme[] newArray(int size) {
			return new SupportedTheme[size];
		}

		@Override
		public SupportedTheme createNewInstance() {
			return new SupportedTheme();
		}
	};

	/**
	 * Package-private, so the lazy getter below can be bypassed from within this package.
	 */
	BaseObject giantbombTheme;

	/**
	 * Basic contructor
	 */
	public SupportedTheme() {
		super();
	}

	/**
	 * Parcelable contructor
	 * @param in The parcel to create an object from
	 */
	protected SupportedTheme(Parcel in) {
		super(in);
		// Read after the base fields, matching the order in writeToParcel.
		giantbombTheme = in.readParcelable(BaseObject.class.getClassLoader());
	}

	/**
	 * @return the giantbombTheme
	 */
	public BaseObject getGiantBombTheme() {
		// Creates an empty BaseObject on first access, so this getter never returns null.
		if (giantbombTheme == null) {
			giantbombTheme = new BaseObject();
		}
		return giantbombTheme;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(giantbombTheme, flags);
	}
}
