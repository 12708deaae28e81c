/*
 * Parcelable search query holding a barcode, keywords and a flag marking the keywords as an exact
 * title.
 */
package com.elrilin.vgcollectiontracker.library.api.yoopsie;

import android.os.Parcel;
import android.os.Parcelable;

public class YoopsieSearchQuery implements Parcelable {

	public static final Creator<YoopsieSearchQuery> CREATOR = new Creator<YoopsieSearchQuery>() {

		@Override
		public YoopsieSearchQuery createFromParcel(Parcel source) {
			return new YoopsieSearchQuery(source);
		}

		@Override
		public YoopsieSearchQuery[] newArray(int size) {
			return new YoopsieSearchQuery[size];
		}
	};
	private String barcode;
	private String keywords;
	/**
	 * When false, the Giant Bomb lookup in YoopsieFetchDataTask runs in lenient mode.
	 */
	private boolean isCorrectTitle;

	public YoopsieSearchQuery() {
	}

	/**
	 * Reads the barcode and then the keywords, the order in which writeToParcel writes them;
	 * isCorrectTitle is not parcelled, so a copy rebuilt here has it false.
	 */
	private YoopsieSearchQuery(Parcel in) {

		barcode = in.readString();
		keywords = in.readString();
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(barcode);
		dest.writeString(keywords);
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public boolean isCorrectTitle() {
		return isCorrectTitle;
	}

	public void setCorrectTitle(boolean isCorrectTitle) {
		this.isCorrectTitle = isCorrectTitle;
	}

}
