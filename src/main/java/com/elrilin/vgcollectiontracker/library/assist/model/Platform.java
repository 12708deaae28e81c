/*
 * Platform entry that pairs the inherited id and name with a SupportedPlatform, from which it
 * reads the matching platform objects for three outside game-data sources. The SupportedPlatform
 * is created lazily, so the three lookups never find a null holder at this level. Parceling adds
 * the SupportedPlatform after the superclass data, and the protected Parcel constructor reads it
 * back in that order.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class Platform extends BaseObject {
	private SupportedPlatform supportedPlatform;
	
	public Platform() {
	}
	
	/**
	 * A null argument leaves both the supported platform and the name unset.
	 */
	public Platform(final SupportedPlatform supportedPlatform) {
		if(supportedPlatform != null) {
			this.supportedPlatform = supportedPlatform;
			setName(supportedPlatform.getName());
		}
	}
	
	public void setSupportedPlatform(final SupportedPlatform supportedPlatform) {
		this.supportedPlatform = supportedPlatform;
	}
	
	/**
	 * Goes through getSupportedPlatform, so a missing value is replaced by a stored empty
	 * SupportedPlatform instead of failing here.
	 */
	public BaseObject getTheGamesDBPlatform() {
		return getSupportedPlatform().getTheGamesDBPlatform();
	}
	
	public BaseObject getAmazonPlatform() {
		return getSupportedPlatform().getAmazonPlatform();
	}
	
	public BaseObject getGiantBombPlatform() {
		return getSupportedPlatform().getGiantBombPlatform();
	}

	public SupportedPlatform getSupportedPlatform() {
		return supportedPlatform == null ? supportedPlatform = new SupportedPlatform()
				: supportedPlatform;
	}
	
	@Override
	public String toString() {
		return "Platform [supportedPlatform="
				+ supportedPlatform + ", getId()=" + getId() + ", getName()="
				+ getName() + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written after the superclass data to match the read order in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(supportedPlatform, flags);
	}
	
	public static final CustomParcelableCreator<Platform> CREATOR = new CustomParcelableCreator<Platform>() {
		
		@Override
		public Platform createFromParcel(Parcel in) {
			return new Platform(in);
		}
		
		@Override
		public Platform[] newArray(int size) {
			return new Platform[size];
		}

		@Override
		public Platform createNewInstance() {
			return new Platform();
		}
	};

	/**
	 * Protected so a subclass can chain its own Parcel constructor through this one.
	 */
	protected Platform(Parcel in) {
		super(in);
		this.supportedPlatform = in.readParcelable(SupportedPlatform.class.getClassLoader());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the superclass hash with the supported platform's, counting null as 0, to match
		// equals.
		int result = super.hashCode();
		result = prime
				* result
				+ ((supportedPlatform == null) ? 0 : supportedPlatform
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Platform other = (Platform) obj;
		if (supportedPlatform == null) {
			if (other.supportedPlatform != null)
				return false;
		} else if (!supportedPlatform.equals(other.supportedPlatform))
			return false;
		return true;
	}
}
