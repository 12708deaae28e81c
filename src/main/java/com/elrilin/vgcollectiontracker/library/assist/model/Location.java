/*
 * Parcelable location model whose id and name come from BaseObject; this class only supplies the
 * parcel creator and a debug string.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class Location extends BaseObject {

	public static final CustomParcelableCreator<Location> CREATOR = new CustomParcelableCreator<Location>() {
		@Override
		public Location createFromParcel(Parcel p) {
			return new Location(p);
		}

		@Override
		public Location[] newArray(int size) {
			return new Location[size];
		}

		@Override
		public Location createNewInstance() {
			return new Location();
		}
	};

	public Location() {
		super();
	}

	/**
	 * CREATOR uses this parcel constructor; all reading is left to BaseObject.
	 */
	protected Location(Parcel p) {
		super(p);
	}

	@Override
	public String toString() {
		return "Location [getId()=" + getId() + ", getName()=" + getName() + "]";
	}

}
