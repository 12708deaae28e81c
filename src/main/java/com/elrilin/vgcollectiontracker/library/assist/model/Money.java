/*
 * Holds a float amount with its currency code, writes both to a parcel, and formats them through
 * Utils for display. equals and hashCode compare the amount by its float bit pattern together with
 * the currency code.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class Money implements Parcelable {

	public static final CustomParcelableCreator<Money> CREATOR = new CustomParcelableCreator<Money>() {

		@Override
		public Money createFromParcel(Parcel p) {
			return new Money(p);
		}

		@Override
		public Money[] newArray(int size) {
			return new Money[size];
		}

		@Override
		public Money createNewInstance() {
			return new Money();
		}
	};

	private float amount;
	private String currencyCode;

	public Money() {

	}

	/**
	 * The amount and currency code are stored as given, with no check for a null or empty code.
	 */
	public Money(float amount, String currencyCode) {
		super();
		this.amount = amount;
		this.currencyCode = currencyCode;
	}

	@Override
	public String toString() {
		return Utils.getFullPrice(amount, currencyCode);
	}

	public float getAmount() {
		return amount;
	}

	public String getAmountFormatted() {
		return Utils.formatFloat(amount, Float.MAX_VALUE);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the amount before the currency code, matching writeToParcel, so the two methods must
	 * change together.
	 */
	private Money(Parcel p) {
		this.amount = p.readFloat();
		this.currencyCode = p.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.amount);
		dest.writeString(this.currencyCode);
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((currencyCode == null) ? 0 : currencyCode.hashCode());
		// Hashes the amount's bit pattern so that hashCode stays consistent with equals.
		result = prime * result + Float.floatToIntBits(amount);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Money other = (Money) obj;
		// A null currency code equals only another null currency code.
		if (currencyCode == null) {
			if (other.currencyCode != null)
				return false;
		} else if (!currencyCode.equals(other.currencyCode))
			return false;
		// Comparing bit patterns differs from ==: two NaN amounts count as equal here, while 0.0f
		// and -0.0f do not.
		if (Float.floatToIntBits(amount) != Float.floatToIntBits(other.amount))
			return false;
		return true;
	}

}
