/*
 * Carries the state of a running task (status, display text and an ISpecialTable) and can be
 * passed through a Parcel. New instances start as LOADING. The resource-id constructor and setter
 * resolve the text at once through the application instance, so only the text is kept and
 * parcelled, not the id.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.table.ISpecialTable;

public class ProgressInfo implements Parcelable{
	
	public static final CustomParcelableCreator<ProgressInfo> CREATOR = new CustomParcelableCreator<ProgressInfo>() {
		
		@Override
		public ProgressInfo createFromParcel(Parcel source) {
			return new ProgressInfo(source);
		}
		
		@Override
		public ProgressInfo[] newArray(int size) {
			return new ProgressInfo[size];
		}

		@Override
		public ProgressInfo createNewInstance() {
			// Returns a blank instance: status LOADING, with no message or table.
			return new ProgressInfo();
		}
	};

	
	private ProgressStatus status = ProgressStatus.LOADING;
	private String message;
	private ISpecialTable table;
	
	public ProgressInfo() {
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; status and table both travel as
	 * Serializable, so any ISpecialTable stored here must be serializable.
	 */
	public ProgressInfo(Parcel in){
		status = (ProgressStatus)in.readSerializable();
		message = in.readString();
		table = (ISpecialTable)in.readSerializable();
	}
	
	public ProgressInfo(String message) {
		this.message = message;
	}
	
	public ProgressInfo(int resId) {
		this(VGCTApplication.getInstance().getString(resId));
	}
	public void setMessage(int resId) {
		this.message = VGCTApplication.getInstance().getString(resId);
	}
	
	public boolean isLoading(){
		return status == ProgressStatus.LOADING;
	}
	
	/**
	 * False for both LOADING and COMPLETED_FAILED.
	 */
	public boolean isCompletedSuccess(){
		return status == ProgressStatus.COMPLETED_SUCCESSFUL;
	}

	public ProgressStatus getStatus() {
		return status;
	}

	public void setStatus(ProgressStatus status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ISpecialTable getTable() {
		return table;
	}

	public void setTable(ISpecialTable table) {
		this.table = table;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(status);
		dest.writeString(message);
		dest.writeSerializable(table);
	}

}
