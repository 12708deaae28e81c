/*
 * Extends BaseObject with an enabled flag and makes it Parcelable. writeToParcel appends the flag
 * after the parent's fields, and the parcel constructor reads it back in that same order.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * A website searched by barcode; the name holds its host. New websites start enabled, like the
 * table's column default.
 */
public class BarcodeWebsite extends BaseObject {

	public static final CustomParcelableCreator<BarcodeWebsite> CREATOR = new CustomParcelableCreator<BarcodeWebsite>() {
		@Override
		public BarcodeWebsite createFromParcel(Parcel in) {
			return new BarcodeWebsite(in);
		}

		@Override
		public BarcodeWebsite[] newArray(int size) {
			return new BarcodeWebsite[size];
		}

		@Override
		public BarcodeWebsite createNewInstance() {
			// Instance made without a parcel; like the no-argument constructor, it starts enabled.
			return new BarcodeWebsite();
		}
	};

	private boolean enabled = true;

	public BarcodeWebsite() {
	}

	protected BarcodeWebsite(Parcel in) {
		super(in);
		// The flag travels as an int, 1 for true, and any non-zero value reads back as true.
		this.enabled = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(enabled ? 1 : 0);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
