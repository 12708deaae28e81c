/*
 * Release date that is either a full calendar date or only a year, stored as a string plus the
 * year and carried across Parcels. A full date is formatted with Utils.DATE_FORMATTER. toFields
 * splits that string back into calendar fields for toDate and falls back to defaults for shapes it
 * does not recognise.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyDate implements Parcelable {

    /**
     * Year 0, month 0 (Calendar months are 0-based), day 1. toFields returns this shared array
     * itself, so callers must not modify it.
     */
    private static int[] DEFAULT_FIELDS = new int[]{0, 0, 1};

    /**
     * Parcelable implementation
     */
    public static final Parcelable.Creator<MyDate> CREATOR = new Parcelable.Creator<MyDate>() {
        public MyDate createFromParcel(Parcel in) {
            return new MyDate(in);
        }

        public MyDate[] newArray(int size) {
            return new MyDate[size];
        }
    };
    private final String releaseDate;
    private final int releaseYear;

    /**
     * month is 0-based, as in GregorianCalendar.
     */
    public MyDate(int year, int month, int day) {
        this(new GregorianCalendar(year, month, day).getTime());
    }

    public boolean isYearOnly() {
        // True when the stored string is only the year, as with MyDate(1998).
        return String.valueOf(releaseYear).equals(releaseDate);
    }

    public int[] toFields() {
        String[] split = releaseDate.split("-");
        if (split.length == 3) {
            // Three dash-separated parts are read as year, month and day, with the month shifted
            // to 0-based: "2015-03-07" gives {2015, 2, 7}, while a lone "1998" gives {1998, 0, 1}.
            return new int[]{Utils.toInt(split[0]), Utils.toInt(split[1]) - 1, Utils.toInt(split[2])};
        } else if (split.length == 1) {
            return new int[]{Utils.toInt(split[0]), DEFAULT_FIELDS[1], DEFAULT_FIELDS[2]};
        } else {
            return DEFAULT_FIELDS;
        }
    }

    public Date toDate() {
        int[] fields = toFields();
        GregorianCalendar c = new GregorianCalendar(fields[0], fields[1], fields[2]);
        return c.getTime();
    }

    /**
     * Parcelable implementation
     */
    private MyDate(Parcel in) {
        // Read order must match writeToParcel: the string, then the year.
        releaseDate = in.readString();
        releaseYear = in.readInt();
    }

    public MyDate(int years) {
        releaseYear = years;
        releaseDate = String.valueOf(years);
    }

    public MyDate(Date date) {
        if (date == null) {
            throw new NullPointerException("date may not be null");
        } else {
            releaseYear = generateYear(date);
            releaseDate = Utils.DATE_FORMATTER.format(date);
        }
    }

    public int getYear() {
        return releaseYear;
    }

    private int generateYear(Date date) {
        Calendar c = getCalender(date);
        if (c != null) {
            return c.get(Calendar.YEAR);
        } else {
            return 0;
        }
    }

    private static Calendar getCalender(Date date) {
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return c;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return releaseDate;
    }

    /**
     * Parcelable implementation
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(releaseDate);
        out.writeInt(releaseYear);
    }
}
