package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

/**
 * Base class for special items.
 */
public abstract class SpecialItem extends BaseObject {

	/**
	 * Basic constructor.
	 */
	public SpecialItem() {
		// Delegates to the matching BaseObject constructor; this class adds no state of its own.
		super();
	}

	/**
	 * Basic constructor.
	 * @param id The id
	 * @param name The name
	 */
	public SpecialItem(long id, String name) {
		super(id, name);
	}

	/**
	 * Basic constructor.
	 * @param name The name
	 */
	public SpecialItem(String name) {
		super(name);
	}

	/**
	 * Basic constructor.
	 * @param id Id for this entity
	 */
	public SpecialItem(long id) {
		super(id);
	}

	/**
	 * Basic constructor.
	 * @param parcel The parcel to create the object from
	 */
	public SpecialItem(Parcel parcel) {
		// Reads only the BaseObject fields, so subclasses that write more fields must read them
		// after this call.
		super(parcel);
	}
}
