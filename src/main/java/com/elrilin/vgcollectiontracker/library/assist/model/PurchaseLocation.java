/*
 * Purchase-place entry that adds no fields to BaseObject. It declares its own CREATOR so a Parcel
 * rebuilds it as a PurchaseLocation rather than as a plain BaseObject, and its Parcel constructor
 * only delegates to the superclass.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class PurchaseLocation extends BaseObject {
	
	public PurchaseLocation() {
	}

	public static final CustomParcelableCreator<PurchaseLocation> CREATOR = new CustomParcelableCreator<PurchaseLocation>() {
		
		@Override
		public PurchaseLocation createFromParcel(Parcel in) {
			return new PurchaseLocation(in);
		}
		
		@Override
		public PurchaseLocation[] newArray(int size) {
			return new PurchaseLocation[size];
		}

		@Override
		public PurchaseLocation createNewInstance() {
			return new PurchaseLocation();
		}
	};

	protected PurchaseLocation(Parcel in) {
		super(in);
	}
	
	@Override
	public String toString() {
		return "PurchaseLocation [getId()=" + getId() + ", getName()="
				+ getName() + "]";
	}
}
