/*
 * Converts between byte counts and "number unit" strings using SizeUnit. The long constructor
 * formats the bytes as text and feeds it to the String constructor, so both paths share one regex
 * parse. When parsing fails, value stays 0 and unit null, which isLegit reports and which makes
 * getBytes return 0 and toString return an empty string.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.annotation.TargetApi;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HumanReadableSize {
	public static final String TAG = "HumanReadableSize";
	/**
	 * Allows one '.' or ',' so numbers written by the locale-dependent formatter parse back.
	 */
	static final String NUMBER_REGEX = "([0-9]*[\\.,]{0,1}[0-9]*|[0-9]*)";
	static final String TXT_REGEX = "([A-Za-z]*)";

	double value;
	SizeUnit unit;

	public HumanReadableSize(long bytes) {
		this(toString(bytes));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(5);
		if (isLegit() == false)
			return "";

		// Two-decimal rounding, printed without a fraction when whole: 2.0 prints as "2", 1.256 as
		// "1.26", then a space and the unit text.
		double roundedSize = Utils.round(value, 2);
		long l = (long) roundedSize;

		if (roundedSize == l) {
			builder.append(l);
		} else {
			builder.append(roundedSize);
		}

		builder.append(' ');
		builder.append(unit.toString());

		return builder.toString();
	}

	/*
	 * Thread safe
	 */
	static NumberFormat getNumberFormatter() {
		// NumberFormat.getInstance returns a new default-locale formatter on each call, so
		// setGroupingUsed(false) below affects only that caller.
		return DecimalFormat.getInstance();
	}

	/**
	 * Returns "" for zero bytes; number and unit are joined without a space, which the parse
	 * pattern's \s* accepts.
	 */
	@TargetApi(17)
	private static String toString(long bytes) {
		if (bytes == 0)
			return "";

		double val = 0;
		SizeUnit u = null;
		SizeUnit originU = SizeUnit.B;
		SizeUnit[] values = SizeUnit.values();

		// Pick the largest unit in which the size is at least 1
		loop: for (int i = values.length - 1; i >= 0; i--) {
			u = values[i];
			val = u.convert(bytes, originU);
			if (val >= 1) {
				break loop;
			}
		}

		// Reached for a negative byte count, since every conversion then stays below 1.
		if (val <= 0d) {
			return "";
		}

		String unit = u.toString();
		NumberFormat formatter = getNumberFormatter();
		formatter.setGroupingUsed(false);
		return formatter.format(val) + unit;
	}

	public boolean isLegit() {
		return value > 0 && unit != null;
	}

	public long getBytes() {
		if (isLegit() == false)
			return 0;
		else
			return unit.getSize(value);
	}

	public HumanReadableSize(String formattedSize) {
		if (Utils.isEmpty(formattedSize) == false) {
			Pattern pattern = Pattern.compile(NUMBER_REGEX + "\\s*" + TXT_REGEX);

			Matcher matcher = pattern.matcher(formattedSize);

			// Only the first match is used; no match leaves the fields at their defaults.
			if (matcher.find()) {
				value = Utils.convertStringToDouble(matcher.group(1), Double.MAX_VALUE, 6);
				unit = Utils.getEnumValue(SizeUnit.class, matcher.group(2));
			}
		}
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public SizeUnit getUnit() {
		return unit;
	}

	public void setUnit(SizeUnit units) {
		this.unit = units;
	}

}
