package com.elrilin.vgcollectiontracker.library.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.AddEditGame;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.ErrorReporter;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.ImageResult;
import com.elrilin.vgcollectiontracker.library.assist.spinner.SpinnerItems;
import com.elrilin.vgcollectiontracker.library.views.MyToast;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;
import com.github.clans.fab.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Application wide static helpers.
 */
public class Utils {

	/** Kept for the app's life and shared by threads: formats in the current time zone (the user may travel), one call at a time. */
	public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US) {
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			// The zone is read on every call, as the default zone can change while this formatter
			// lives; setting it changes shared state, hence synchronized.
			setTimeZone(TimeZone.getDefault());
			return super.format(date, toAppendTo, pos);
		}
	};
	/**
	 * Only digits and one underscore, so the text fits in a file name.
	 */
	public static final SimpleDateFormat TIMESTAMP_FORMATTER_FILE_FRIENDLY = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	// Legal suffixes such as ", Inc." or " Co., Ltd." whose commas would split one company in two.
	private static final String COMPANY_SUFFIX = "(?i)[,.]?\\s+(co\\.?,?\\s*ltd|inc|ltd|llc|corp|corporation|gmbh)\\.?(?=\\s*([,/;]|$))";
	/**
	 * One generator for the app; java.util.Random may be shared between threads.
	 */
	private static final Random RANDOM = new Random();

	private Utils() {
	}

	public static class MyLog {
		/**
		 * Off unless set; while on, every line is also appended to the log file.
		 */
		private static boolean writeLogEnabled;

		public static boolean isWriteLogEnabled() {
			return writeLogEnabled;
		}

		public static void setWriteLogEnabled(boolean enabled) {
			writeLogEnabled = enabled;
		}

		public static void d(Object tag, String msg) {
			log(Log.DEBUG, tag, msg, null);
		}

		public static void d(Object tag, String msg, Throwable t) {
			log(Log.DEBUG, tag, msg, t);
		}

		public static void w(Object tag, String msg) {
			log(Log.WARN, tag, msg, null);
		}

		public static void w(Object tag, String msg, Throwable t) {
			log(Log.WARN, tag, msg, t);
		}

		public static void e(Object tag, String msg) {
			log(Log.ERROR, tag, msg, null);
		}

		public static void e(Object tag, String msg, Throwable t) {
			log(Log.ERROR, tag, msg, t);
		}

		/** The tag is a String or a Class, whose simple name is used. */
		private static void log(int priority, Object tag, String msg, Throwable t) {
			String tagStr = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
			// The stack trace follows the message on new lines; a null message becomes empty.
			String text = makeNotNull(msg) + (t != null ? "\n" + Log.getStackTraceString(t) : "");
			Log.println(priority, tagStr, text);
			if (writeLogEnabled) {
				// The priority is written as its number, e.g. 6 for Log.ERROR.
				CustomLogWriter.write(getCurrentTime() + " " + priority + "/" + tagStr + ": " + text + "\n");
			}
		}
	}

	/**
	 * Appends log lines to a file that the bug report attaches while write logging is on.
	 */
	public static class CustomLogWriter {

		public static File getLogFile() {
			return getHiddenAppDirFile("log.txt");
		}

		/**
		 * Synchronized so lines from several threads are not mixed; each call opens the file in
		 * append mode and closes it.
		 */
		private static synchronized void write(String line) {
			try (FileWriter writer = new FileWriter(getLogFile(), true)) {
				writer.write(line);
			} catch (IOException e) {
				// Goes straight to Log, not MyLog, so a failing write cannot call write again.
				Log.e("CustomLogWriter", null, e);
			}
		}
	}

	// region ==================== Emptiness and null handling ====================
	public static boolean isEmpty(CharSequence s) {
		// In this group, null always counts as empty.
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(long[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}

	public static boolean isEmpty(JSONArray json) {
		return json == null || json.length() == 0;
	}

	public static boolean isEmpty(BaseObject obj) {
		return obj == null || obj.isEmpty();
	}

	public static boolean isEmpty(GameImages images) {
		return images == null || images.isEmpty();
	}

	public static boolean isEmpty(SpinnerItems items) {
		return items == null || items.getCount() == 0;
	}

	/** Null, or no image (GiantBomb's placeholder logo counts as none). */
	public static boolean isEmpty(GiantBombImage image) {
		return image == null || image.getImageURL() == null;
	}

	public static boolean isEmpty(ImageResult result) {
		// A result without a short image path counts as empty.
		return result == null || isEmpty(result.getShortImagePath());
	}

	public static String nullifyEmpty(String s) {
		// Only the zero-length string becomes null; whitespace is kept.
		return isEmpty(s) ? null : s;
	}

	public static String makeNotNull(Object o) {
		// Null becomes "" rather than "null", unlike String.valueOf.
		return o == null ? "" : o.toString();
	}

	/** 0 becomes null, so "not set" is stored as NULL. */
	public static Long makeNotZero(long l) {
		return l == 0L ? null : l;
	}

	/** Removes null items from the list. */
	public static <T> List<T> nonNull(List<T> list) {
		// The list is changed in place and must allow removal; every null is removed, not just the
		// first.
		list.removeAll(Collections.singleton(null));
		return list;
	}

	public static void closeCursorIfOpen(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	// endregion

	// region ==================== Strings ====================
	public static String formatString(String format, Object... args) {
		// Locale.US keeps number output the same on every device, e.g. 1.5 never turns into "1,5".
		return String.format(Locale.US, format, args);
	}

	public static String getString(int resId) {
		return VGCTApplication.getInstance().getString(resId);
	}

	public static boolean areStringsEqual(String s1, String s2) {
		// Two nulls count as equal.
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	public static String toLower(String s) {
		// Locale.US avoids language-specific case rules, such as Turkish "I" lowering to a dotless
		// i.
		return s == null ? null : s.toLowerCase(Locale.US);
	}

	/** Removes every occurrence of each given string, in the given order. */
	public static String remove(String value, String... toRemove) {
		for (String r : toRemove) {
			// Order matters when strings overlap: removing "ab" then "b" from "abb" gives "", the
			// other order gives "a".
			value = value.replace(r, "");
		}
		return value;
	}

	public static boolean isNumeric(String s) {
		// An optional minus, digits and an optional fraction: "-12.5" matches, "1e3", ".5" and
		// "+1" do not.
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}

	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}

	/**
	 * The escaped two-character "\n" that stands for a new line in stored text; forRegexReplacement
	 * gives the form to pass as a replaceAll replacement.
	 */
	public static String getNewLineLiteral(boolean forRegexReplacement) {
		// Java source "\\n" is a backslash and an n; in a replaceAll replacement a backslash
		// escapes the next character, so four are written there.
		return forRegexReplacement ? "\\\\n" : "\\n";
	}

	/** URL-encodes the query as UTF-8; null when it is null or cannot be encoded. */
	public static String formatToURLQuery(String query) {
		if (query == null) return null;
		try {
			// Spaces become "+"; every Java platform must support UTF-8, so the catch is not
			// expected to run.
			return URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			MyLog.e(Utils.class, null, e);
			return null;
		}
	}

	/** Host of the url without a leading "www.". */
	public static String getDomainName(String url) throws URISyntaxException {
		String host = new URI(url).getHost();
		// A url without a host, such as a relative one, gives null.
		return host != null && host.startsWith("www.") ? host.substring(4) : host;
	}

	/**
	 * Drops legal suffixes (Inc., Ltd., Co., Ltd., ...) from company names. A single name also has
	 * its remaining separators (",", "/", ";") turned into spaces, so splitting a list of names
	 * later keeps it whole.
	 */
	public static String handleCompany(String name, boolean singleName) {
		if (name == null) return null;
		// E.g. "Foo Co., Ltd., Bar Inc." becomes "Foo, Bar": a suffix counts only before a
		// separator or the end.
		name = name.replaceAll(COMPANY_SUFFIX, "");
		if (singleName) {
			// E.g. "Foo, Bar" then becomes "Foo Bar".
			name = name.replaceAll("\\s*[,/;]\\s*", " ");
		}
		return name.trim();
	}

	/** Trimmed non-empty aliases that differ from the title and each other (ignoring case). */
	public static String[] validateAliases(String[] aliases, String title) {
		if (aliases == null) return null;
		List<String> result = new ArrayList<>();
		// The title starts as seen, so an alias equal to it is dropped; a null title matches no
		// alias.
		List<String> seen = new ArrayList<>(Collections.singletonList(toLower(title)));
		for (String alias : aliases) {
			// A null alias is treated as empty and skipped.
			String a = alias == null ? "" : alias.trim();
			if (a.length() > 0 && !seen.contains(toLower(a))) {
				seen.add(toLower(a));
				// The first spelling is kept: "Foo" then "FOO" keeps "Foo".
				result.add(a);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	public static String join(long[] ids) {
		StringBuilder sb = new StringBuilder();
		for (long id : ids) {
			// E.g. {1, 2, 3} gives "1,2,3"; an empty array gives "".
			if (sb.length() > 0) sb.append(',');
			sb.append(id);
		}
		return sb.toString();
	}
	// endregion

	// region ==================== Numbers ====================
	public static int toInt(long l) {
		// A plain cast: values outside the int range wrap, e.g. 2^32 + 5 gives 5.
		return (int) l;
	}

	public static int toInt(String s) {
		Integer i = toIntNullable(s);
		// Invalid text gives 0, the same as "0".
		return i == null ? 0 : i;
	}

	public static Integer toIntNullable(String s) {
		try {
			// Surrounding spaces are ignored; null, empty, decimal or out-of-range text gives
			// null.
			return Integer.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static long toLong(String s) {
		Long l = toLongNullable(s);
		return l == null ? 0L : l;
	}

	public static Long toLongNullable(String s) {
		try {
			// Same rules as toIntNullable, for the long range.
			return Long.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static float toFloat(String s) {
		try {
			// Accepts decimals with "." only; null or invalid text gives 0.
			return Float.parseFloat(s.trim());
		} catch (RuntimeException e) {
			return 0f;
		}
	}

	public static double round(double value, int places) {
		// BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 at two places gives
		// 2.68 rather than the 2.67 its binary value would round to.
		return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Parses with "," as decimal point too, keeps it within 0..max and rounds; invalid gives 0. */
	public static double convertStringToDouble(String s, double max, int decimals) {
		Double d = convertStringToDoubleNullable(s, max, decimals);
		return d == null ? 0 : d;
	}

	private static Double convertStringToDoubleNullable(String s, double max, int decimals) {
		try {
			// A comma counts as a decimal point, so "1,000.5" is invalid. E.g. " 4,56 " with max 5
			// and one decimal gives 4.6; "-3" gives 0, "7" gives 5.
			return round(Math.max(0, Math.min(Double.parseDouble(s.trim().replace(',', '.')), max)), decimals);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static float convertStringToFloat(String s, float max, int decimals) {
		return (float) convertStringToDouble(s, max, decimals);
	}

	/** Like convertStringToFloat, but null for empty or invalid text. */
	public static Float convertStringToFloatNullable(String s, float max, int decimals) {
		Double d = convertStringToDoubleNullable(s, max, decimals);
		return d == null ? null : d.floatValue();
	}

	/** Parses an int kept within 0..max; invalid gives 0. */
	public static int convertStringToInt(String s, int max) {
		// Invalid text becomes 0 before clamping; e.g. "150" with max 100 gives 100.
		return Math.max(0, Math.min(toInt(s), max));
	}

	public static String formatFloat(float value, float max) {
		// At most two decimals, no trailing zeros and "." as point: 3.5 gives "3.5", 2.0 gives
		// "2"; values above max show as max.
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Math.min(value, max));
	}

	/** The amount in the currency's local format, or the plain amount and code for an unknown code. */
	public static String getFullPrice(float amount, String currencyCode) {
		// The device locale decides symbol position and separators; only the currency is swapped.
		NumberFormat format = NumberFormat.getCurrencyInstance();
		try {
			// Null and unknown codes throw here; e.g. 12.5 with a null code gives "12.5".
			format.setCurrency(Currency.getInstance(currencyCode));
		} catch (RuntimeException e) {
			return formatFloat(amount, Float.MAX_VALUE) + (currencyCode != null ? " " + currencyCode : "");
		}
		return format.format(amount);
	}

	public static Currency getDefaultCurrency() {
		try {
			// Any locale the currency lookup rejects falls back to USD.
			return Currency.getInstance(Locale.getDefault());
		} catch (RuntimeException e) {
			return Currency.getInstance("USD");
		}
	}

	public static String[] getCurrencyCodeArray() {
		return LocaleUtils.getCurrencyCodeArray();
	}

	/** The code itself when it is a known currency code, otherwise the default currency's code. */
	public static String validateCurrencyCode(String currencyCode) {
		return indexOfArray(currencyCode, getCurrencyCodeArray()) >= 0 ? currencyCode
				: getDefaultCurrency().getCurrencyCode();
	}

	public static float convertPercenatageToRating(float percentage) {
		// 100% gives MAX_RATING and 50% half of it.
		return percentage * VGCTConstants.Rating.MAX_RATING / 100f;
	}

	public static int convertRatingToPercentage(float rating) {
		// The inverse of convertPercenatageToRating, rounded to a whole percent.
		return Math.round(rating * 100f / VGCTConstants.Rating.MAX_RATING);
	}

	public static String formatRating(int percentage) {
		return formatString(VGCTConstants.Rating.RATING_FORMAT, percentage);
	}

	public static int compare(long lhs, long rhs) {
		// Same result as Long.compare, which Android has only from API 19.
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}

	public static int compare(boolean lhs, boolean rhs) {
		// false sorts before true, as with Boolean.compare.
		return lhs == rhs ? 0 : (lhs ? 1 : -1);
	}

	/** Random int between min and max, both included. */
	public static int randInt(int min, int max) {
		// E.g. (1, 6) draws 0..5 and adds 1. max must not be below min, as nextInt throws for a
		// bound of 0 or less.
		return RANDOM.nextInt(max - min + 1) + min;
	}
	// endregion

	// region ==================== Arrays and collections ====================
	public static boolean contains(int value, int[] array) {
		// A null array throws here, unlike the Object overloads.
		for (int i : array) {
			if (i == value) return true;
		}
		return false;
	}

	public static boolean contains(Object value, Object... array) {
		return indexOfArray(value, array) >= 0;
	}

	/** True when any of the values is in the array. */
	public static boolean contains(Object[] values, Object[] array) {
		if (values != null) {
			for (Object value : values) {
				if (contains(value, array)) return true;
			}
		}
		return false;
	}

	/** True when the value equals one of the others. */
	public static boolean matches(Object value, Object... others) {
		return contains(value, others);
	}

	/** True when the array holds the value. */
	public static boolean matches(Object[] array, Object value) {
		return contains(value, array);
	}

	public static int indexOfArray(Object value, Object[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				// Null matches only a null item; otherwise equals decides, so Integer 1 does not
				// match Long 1.
				if (value == null ? array[i] == null : value.equals(array[i])) return i;
			}
		}
		return -1;
	}

	public static int indexOfArray(long[] array, long value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) return i;
		}
		return -1;
	}

	public static int indexOfArray(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) return i;
		}
		return -1;
	}

	public static String[] concatArray(String[] array, String... more) {
		// A null side returns the other array itself, not a copy; both null give null.
		if (array == null) return more;
		if (more == null) return array;
		String[] result = Arrays.copyOf(array, array.length + more.length);
		System.arraycopy(more, 0, result, array.length, more.length);
		return result;
	}

	/** One array of type clazz holding the items of all arrays in order; null arrays are skipped. */
	@SuppressWarnings("unchecked")
	public static <T> T[] joinArrays(Class<T> clazz, Object[]... arrays) {
		int length = 0;
		for (Object[] array : arrays) {
			// Every item must be an instance of clazz, or arraycopy throws ArrayStoreException.
			length += array != null ? array.length : 0;
		}
		// Array.newInstance gives an array whose runtime type is clazz[], so callers can hold it
		// as, say, a String[].
		T[] result = (T[]) Array.newInstance(clazz, length);
		int pos = 0;
		for (Object[] array : arrays) {
			if (array != null) {
				System.arraycopy(array, 0, result, pos, array.length);
				pos += array.length;
			}
		}
		return result;
	}

	public static boolean[] copyArray(boolean[] array) {
		return array == null ? null : array.clone();
	}

	/** Deep copy through a parcel. */
	public static <T extends Parcelable> T[] copyArray(T[] array, Parcelable.Creator<T> creator) {
		T[] result = creator.newArray(array.length);
		for (int i = 0; i < array.length; i++) {
			Parcel parcel = Parcel.obtain();
			array[i].writeToParcel(parcel, 0);
			// Writing left the position at the end; reading must start from 0.
			parcel.setDataPosition(0);
			result[i] = creator.createFromParcel(parcel);
			// Each item uses its own parcel, returned to the pool once read.
			parcel.recycle();
		}
		return result;
	}

	public static <T> List<T> createCollection(T[] array) {
		// A modifiable copy; Arrays.asList alone is fixed-size and backed by the array.
		return new ArrayList<>(Arrays.asList(array));
	}

	/** Items of the first array that are also in the second, in the first array's order. */
	public static List<String> intersection(String[] array1, String[] array2) {
		List<String> result = new ArrayList<>();
		for (String s : array1) {
			// array2 is passed as the varargs array itself, not as one item.
			if (contains(s, (Object[]) array2)) result.add(s);
		}
		return result;
	}

	public static void reverse(Object[] array) {
		// Arrays.asList is backed by the array, so this reverses the array in place.
		Collections.reverse(Arrays.asList(array));
	}

	public static boolean[] getAllTrueBooleanArray(int length) {
		boolean[] array = new boolean[length];
		Arrays.fill(array, true);
		return array;
	}

	public static int[] toIntArray(List<Integer> list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			// A null item throws when unboxed.
			array[i] = list.get(i);
		}
		return array;
	}

	public static long[] toLongArray(List<Long> list) {
		long[] array = new long[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	public static Integer[] toObject(int[] array) {
		Integer[] result = new Integer[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}
		return result;
	}

	/** The names of the objects. */
	public static String[] toStringArray(BaseObject[] objects) {
		String[] names = new String[objects.length];
		for (int i = 0; i < objects.length; i++) {
			names[i] = objects[i].getName();
		}
		return names;
	}

	/** The toString of every constant of the enum, in declaration order. */
	public static String[] getStringArray(Class<? extends Enum<?>> enumClass) {
		Enum<?>[] constants = enumClass.getEnumConstants();
		String[] result = new String[constants.length];
		for (int i = 0; i < constants.length; i++) {
			result[i] = constants[i].toString();
		}
		return result;
	}

	/** The constant with that name, or null. */
	public static <T extends Enum<T>> T getEnumValue(Class<T> enumClass, String name) {
		try {
			// The name must match exactly, case included; null or unknown names give null.
			return Enum.valueOf(enumClass, name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Years from maxYear down to the first year a release date may have. */
	public static String[] getYearOfReleaseArray(int maxYear) {
		// Newest first; e.g. a maxYear of MIN_YEAR + 2 gives three years. Empty when maxYear is
		// below MIN_YEAR.
		String[] years = new String[Math.max(0, maxYear - AddEditGame.MIN_YEAR + 1)];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(maxYear - i);
		}
		return years;
	}

	public static void printArray(Object[] array) {
		printArray(Utils.class.getSimpleName(), array);
	}

	public static void printArray(String tag, Object[] array) {
		MyLog.d(tag, Arrays.toString(array));
	}
	// endregion

	// region ==================== Dates ====================
	// New formatters here, as these run on background threads and SimpleDateFormat is not thread safe.
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** Local time as "yyyy-MM-dd HH:mm:ss", the form the database stores. */
	public static String getCurrentTime() {
		return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date());
	}

	public static Date addDays(Date date, int days) {
		// Adds whole 24-hour spans, so across a daylight saving change the local time of day moves
		// by an hour.
		return new Date(date.getTime() + TimeUnit.DAYS.toMillis(days));
	}

	/** Time from date1 to date2 in the given unit, truncated. */
	public static long getDateDiff(Date date1, Date date2, TimeUnit unit) {
		// Negative when date2 comes first; truncation is toward zero, e.g. 47 hours in DAYS gives
		// 1.
		return unit.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);
	}

	public static MyDate getReleaseDateObj(String date, DateValidator validator, String pattern) {
		return validator.getDate(date, pattern);
	}
	// endregion

	// region ==================== Reflection ====================
	/** The class of the first type argument given to the nearest generic superclass. */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getParameterClass(Class<?> clazz) {
		// Walks up until a superclass is written with type arguments: for Foo extends Base<Game>,
		// Foo and its subclasses give Game. Null when none is.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				return (Class<T>) toClass(((ParameterizedType) type).getActualTypeArguments()[0]);
			}
		}
		return null;
	}

	private static Class<?> toClass(Type type) {
		// List<String> gives List; a type variable gives its first bound, e.g. T extends Number
		// gives Number; wildcards and array types give Object.
		if (type instanceof ParameterizedType) return toClass(((ParameterizedType) type).getRawType());
		if (type instanceof TypeVariable) return toClass(((TypeVariable<?>) type).getBounds()[0]);
		return type instanceof Class ? (Class<?>) type : Object.class;
	}

	/** New instance through the no-argument constructor, or null if that fails. */
	public static <T> T createNewInstance(Class<? extends T> clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			MyLog.e(Utils.class, null, e);
			return null;
		}
	}
	// endregion

	// region ==================== Tasks and threads ====================
	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		// The shared pool runs tasks in parallel, where plain execute runs them one at a time.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@SafeVarargs
	public static <P> void executeAsyncTask(com.litesuits.android.async.AsyncTask<P, ?, ?> task, P... params) {
		task.execute(params);
	}

	public static boolean isRunning(AsyncTask<?, ?, ?> task) {
		// False for null, pending and finished tasks.
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	public static boolean isPending(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.PENDING;
	}

	public static boolean isRunningInMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it; the sleep just ends early.
			Thread.currentThread().interrupt();
		}
	}

	public static void deleteFileLater(final File file, long delayMillis) {
		// Posted to the main looper, so it can be called from a thread that has none; the delete
		// result is ignored.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				file.delete();
			}
		}, delayMillis);
	}

	/** Stores a report of the error for the next bug report, without crashing. */
	public static void sendCrash(Context context, Throwable e) {
		MyLog.e(context.getClass(), null, e);
		ErrorReporter.getInstance().uncaughtException(Thread.currentThread(), e);
		MyToast.makeTextLong("Please go to main menu > 'Report a bug'");
	}
	// endregion

	// region ==================== App, intents and system ====================
	public static boolean isProVersion() {
		return false;
	}

	public static boolean isFreeVersion() {
		return true;
	}

	public static String getPackageName() {
		return VGCTApplication.getInstance().getPackageName();
	}

	/** Context of the installed free build, or null when it is not installed. */
	public static Context getFreeVersionContext() {
		try {
			// Flags 0: the context gives access to that package's resources, but loads none of its
			// code.
			return VGCTApplication.getInstance().createPackageContext(VGCTConstants.VERSIONS.PACKAGE_NAME_FREE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) VGCTApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// isConnected is false while a network is still connecting.
		return info != null && info.isConnected();
	}

	/** Brings an existing instance of the activity to the top, where onNewIntent receives it. */
	public static Intent newIntent(Class<?> cls) {
		return new Intent(VGCTApplication.getInstance(), cls)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	/** Like newIntent, but an existing instance is finished and created again. */
	public static Intent newIntentWithReload(Class<?> cls) {
		return new Intent(VGCTApplication.getInstance(), cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	public static Intent createContentIntentAppContext(Context context, Class<?> cls, Bundle extras) {
		// Same flags as newIntent, so a running instance receives it in onNewIntent.
		Intent intent = new Intent(context.getApplicationContext(), cls)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/** Restarts the activity with the intent it was started with. */
	public static void reload(Activity activity) {
		Intent intent = activity.getIntent();
		// The new instance gets the same intent, extras included.
		activity.finish();
		activity.startActivity(intent);
	}

	public static void openURL(Context context, String url) {
		// Throws ActivityNotFoundException when no app can open the url.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openURLForResult(Activity activity, String url, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
	}

	public static void cancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
	// endregion

	// region ==================== Files ====================
	/** "file://" uri of the path; null for null. */
	public static String toUri(String path) {
		return path == null ? null : "file://" + path;
	}

	public static Uri[] toUriArray(List<File> files) {
		Uri[] uris = new Uri[files.size()];
		for (int i = 0; i < uris.length; i++) {
			uris[i] = Uri.fromFile(files.get(i));
		}
		return uris;
	}

	public static String convertUriToFilePath(String uri) {
		return Uri.parse(uri).getPath();
	}

	/** A file in the default app folder on external storage. */
	public static File getDefaultAppDirFile(String name) {
		return new File(IOUtils.DEFAULT_STORAGE_PATH, name);
	}

	/** A file in the app's own external files folder, hidden from the user's folders. */
	public static File getHiddenAppDirFile(String name) {
		// getExternalFilesDir can give null when storage is unavailable; the name is then taken
		// relative to the working directory.
		return new File(VGCTApplication.getInstance().getExternalFilesDir(null), name);
	}

	public static File getDefaultAppTempFile(String name) {
		return getTempFile(IOUtils.DEFAULT_STORAGE_PATH, name);
	}

	/** A file in the temp folder of the app folder currently chosen in the settings. */
	public static File getCurrentAppTempFile(String name) {
		return getTempFile(IOUtils.getCurrentExternalAppStorageDirectory(), name);
	}

	private static File getTempFile(String appDir, String name) {
		File dir = new File(appDir, "temp");
		// Creates the temp folder if missing; an existing one is kept.
		dir.mkdirs();
		return new File(dir, name);
	}
	// endregion

	// region ==================== Views ====================
	public static void setVisibility(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void setPaddingBottom(View view, int bottom) {
		// The other three paddings stay as they are.
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
	}

	/** Sets the listener on the menu's action buttons, leaving the menu button itself (no id) alone. */
	public static void setOnClickListener(ViewGroup fabMenu, View.OnClickListener listener) {
		for (int i = 0; i < fabMenu.getChildCount(); i++) {
			View child = fabMenu.getChildAt(i);
			// Only direct children are visited.
			if (child instanceof FloatingActionButton && child.getId() != View.NO_ID) {
				child.setOnClickListener(listener);
			}
		}
	}

	/** The root view of the layout the activity set as its content. */
	public static ViewGroup getCustomRoot(Activity activity) {
		// android.R.id.content holds the content view, so its first child is the layout passed to
		// setContentView.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Colours the first occurrence of value in the text, which must be spannable. */
	public static void colorValue(TextView tv, String value, int color) {
		int start = tv.getText().toString().indexOf(value);
		// Other text, such as a plain String set with the default buffer type, is left uncoloured.
		if (start >= 0 && tv.getText() instanceof Spannable) {
			((Spannable) tv.getText()).setSpan(new ForegroundColorSpan(color), start, start + value.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static int convertDipToPixels(float dip) {
		return convertDipToPixels(dip, VGCTApplication.getInstance().getResources().getDisplayMetrics());
	}

	public static int convertDipToPixels(float dip, DisplayMetrics metrics) {
		// Rounded to the nearest pixel: 10dp at density 1.5 gives 15, 1dp gives 2.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics));
	}

	/** A float resource, declared as a dimen item of format float. */
	public static float getFloat(Resources res, int id) {
		TypedValue value = new TypedValue();
		// true resolves references, so an alias resource yields the final value.
		res.getValue(id, value, true);
		return value.getFloat();
	}

	public static DatePicker getDatePicker(DatePickerDialog dialog) {
		return dialog.getDatePicker();
	}

	public static void showKeyboard(EditText editText) {
		editText.requestFocus();
		getInputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Shows the keyboard once the view has been laid out. */
	public static void showKeyboardPost(final EditText editText) {
		editText.post(new Runnable() {
			@Override
			public void run() {
				showKeyboard(editText);
			}
		});
	}

	public static void hideKeyboard(EditText editText) {
		getInputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Takes the focus off the focused view of the activity and hides the keyboard. */
	public static void clearCurrentFocusedView(Context context, View view) {
		// Only an Activity has a focused view to clear; for other contexts just the keyboard is
		// hidden.
		View focused = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
		if (focused != null) {
			focused.clearFocus();
		}
		getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static InputMethodManager getInputMethodManager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	// endregion

	// region ==================== Colours ====================
	public static int changeAlpha(int color, int alpha) {
		// alpha must be 0..255; e.g. 0xFF112233 with alpha 0x80 gives 0x80112233.
		return (color & 0x00FFFFFF) | (alpha << 24);
	}

	/** RRGGBB without "#" and alpha. */
	public static String convertColorIntToHex(int color) {
		// Alpha is masked off and leading zeros kept: 0x80002233 gives "002233".
		return String.format("%06X", color & 0xFFFFFF);
	}

	/** Hue in degrees (0-360). */
	public static float getHue(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv[0];
	}

	/** Dark enough that dark text on it needs a light shadow. */
	public static boolean isBlackish(int color) {
		// Weighted brightness on a 0..255 scale, and below 64 counts: pure blue gives 255 * 114 /
		// 1000 = 29 and is blackish, pure red gives 76 and is not.
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 64;
	}
	// endregion

	// region ==================== Spinners and adapters ====================
	public static int getDefaultSpinnerResourceID() {
		return android.R.layout.simple_spinner_item;
	}

	public static int getDefaultSpinnerDropDownResourceID() {
		return android.R.layout.simple_spinner_dropdown_item;
	}

	public static void setSpinnerAdapter(Context context, Spinner spinner, String[] items) {
		// text1 is the TextView in simple_spinner_item that shows each item.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, getDefaultSpinnerResourceID(), android.R.id.text1, items);
		adapter.setDropDownViewResource(getDefaultSpinnerDropDownResourceID());
		spinner.setAdapter(adapter);
	}

	/** Shows the column of the cursor; the cursor stays owned by the caller. */
	public static void setSpinnerAdapter(Context context, Spinner spinner, String column, Cursor cursor) {
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, getDefaultSpinnerResourceID(), cursor,
				new String[]{column}, new int[]{android.R.id.text1}, 0);
		adapter.setDropDownViewResource(getDefaultSpinnerDropDownResourceID());
		spinner.setAdapter(adapter);
	}

	public static void setSpinnerSelection(Spinner spinner, String value) {
		int index = getIndex(spinner, value);
		// A value not in the list leaves the current selection.
		if (index >= 0) spinner.setSelection(index);
	}

	public static void setSpinnerSelection(PlatformSpinnerView spinner, long id) {
		spinner.setSelectedId(id);
	}

	public static void setSpinnerSelection(Spinner spinner, long id) {
		int index = getIndex(spinner, id);
		// An id not in the list leaves the current selection.
		if (index >= 0) spinner.setSelection(index);
	}

	/** Position of the item whose text is value (ignoring case), or -1. */
	public static int getIndex(AdapterView<?> view, String value) {
		for (int i = 0; i < view.getCount(); i++) {
			// Compares the item's String.valueOf, so it suits array adapters of strings; cursor
			// adapter items are Cursors.
			if (String.valueOf(view.getItemAtPosition(i)).equalsIgnoreCase(value)) return i;
		}
		return -1;
	}

	/** Position of the item with that id, or -1. */
	public static int getIndex(AdapterView<?> view, long id) {
		for (int i = 0; i < view.getCount(); i++) {
			// For a cursor adapter the item id is the row's _id.
			if (view.getItemIdAtPosition(i) == id) return i;
		}
		return -1;
	}

	/** Position of the row whose column holds id, or -1. */
	public static int getIndex(Cursor cursor, String column, long id) {
		int col = cursor.getColumnIndexOrThrow(column);
		// Stops once moveToPosition fails past the last row; the cursor is left on the match or
		// past the end.
		for (int i = 0; cursor.moveToPosition(i); i++) {
			if (cursor.getLong(col) == id) return i;
		}
		return -1;
	}
	// endregion
}
