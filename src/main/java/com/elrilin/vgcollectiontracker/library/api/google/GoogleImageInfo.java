/*
 * Holds one image search result: its URL, title, pixel width and height, and byte size. It can
 * travel between Android components as a Parcelable, serve as a context menu's info object, and
 * sort by height with the tallest first. GoogleUtils reads its URL and dimensions to build a
 * downloader.
 */
package com.elrilin.vgcollectiontracker.library.api.google;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextMenu;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;

public class GoogleImageInfo implements Parcelable,Comparable<GoogleImageInfo>, ContextMenu.ContextMenuInfo {

	private String imageUrl;
	private String title;
	private int width;
	private int height;
	private long bytesize;
	public GoogleImageInfo() {

	}
	public String getImageUrl() {
		return imageUrl;
	}
	public BoxArtSize getImageSize() {
		return new BoxArtSize(width, height);
	}
	public GoogleImageInfo setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}
	public void setImageSize(Point size) {
		// A null size is treated as a zero point, so width and height both become 0 instead of
		// throwing.
		if(size==null) size = new Point();
		this.width = size.x;
		this.height = size.y;		
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
	 * means changing both places.
	 */
	private GoogleImageInfo(Parcel in) {
		imageUrl = in.readString();
		title = in.readString();
		width = in.readInt();
		height = in.readInt();
		bytesize = in.readLong();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(title);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(bytesize);
	}
	public static final Parcelable.Creator<GoogleImageInfo> CREATOR = new Parcelable.Creator<GoogleImageInfo>() {
		public GoogleImageInfo createFromParcel(Parcel in) {
			return new GoogleImageInfo(in);
		}

		public GoogleImageInfo[] newArray(int size) {
			return new GoogleImageInfo[size];
		}
	};
	@Override
	public int compareTo(GoogleImageInfo that) {
		// Compares that height against this one, which reverses the natural order. With this at
		// 300 and that at 500, 500.compareTo(300) is positive, so this sorts after and a sort puts
		// the tallest first.
		Integer h2 = height;
		Integer h1 = that.height;
		return     h1.compareTo(h2);
	}
	@Override
	public String toString() {
		return "GoogleImageInfo [imageUrl=" + imageUrl + ", title=" + title
				+ ", width=" + width + ", height=" + height + "]";
	}
	public long getBytesize() {
		return bytesize;
	}
	public void setBytesize(long bytesize) {
		this.bytesize = bytesize;
	}

}
