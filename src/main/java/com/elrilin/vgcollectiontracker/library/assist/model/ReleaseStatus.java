/*
 * Classifies a "yyyy-MM-dd" release date as released or unreleased compared with a reference time,
 * and gives each status a display color. It returns null when the date is empty, cannot be parsed,
 * or has a time at or before the epoch.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.graphics.Color;

import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Date;

public enum ReleaseStatus {
	RELEASED, UNRELEASED;
	@Override
	public String toString() {
		return name();
	}
	
	/**
	 * RELEASED is opaque green in ARGB form; any other status uses the color parsed from the hex
	 * string.
	 */
	public int getColor() {
		switch(this) {
			case RELEASED:
				return 0xFF00FF00;
			default:
				return Color.parseColor("#F94646");
		}
	}
	
	/**
	 * Uses the current time as the reference; empty input returns null without consulting the
	 * validator.
	 */
	public static ReleaseStatus getStatus(final String inputDate, final DateValidator dateValidator) {
		if(!Utils.isEmpty(inputDate)) {
			return getStatus(inputDate, new Date(), dateValidator);
		}
		return null;
	}
	
	public static ReleaseStatus getStatus(final String inputDate, final Date now, final DateValidator dateValidator) {
		if(!Utils.isEmpty(inputDate)) {
			final MyDate date = dateValidator.getDate(inputDate, "yyyy-MM-dd");
			if(date != null) {
				final Date releaseDate = date.toDate();
				// Treats a non-positive time as no usable date, so it returns null rather than a
				// status.
				if(releaseDate.getTime() > 0) {
					// Strictly after: a reference time equal to the release instant still counts
					// as UNRELEASED.
					if(now.after(releaseDate)) {
						return RELEASED;
					} else {
						return UNRELEASED;
					}
				}
			}
		}
		return null;
	}
}
