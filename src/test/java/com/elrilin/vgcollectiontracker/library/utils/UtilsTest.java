/*
 * Pins the number and date conversions in Utils and the date text DatePickerHelper builds. Tests
 * change the default Locale and TimeZone; the fields capture both when the instance is made and
 * tearDown puts them back, so later tests run under the original defaults.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.views.DatePickerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

/** The conversions behind typed and imported numbers, and the dates the list and exports show. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * JUnit makes one instance per test method, so these hold the defaults from just before each
	 * test.
	 */
	private final Locale locale = Locale.getDefault();
	private final TimeZone timeZone = TimeZone.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		TimeZone.setDefault(timeZone);
	}

	@Test
	public void textBecomesNumbersAndBadTextBecomesZero() {
		// CSV import columns
		assertEquals(12, Utils.toInt(" 12 "));
		// Text that is not a number, and null, give 0 instead of an exception.
		assertEquals(0, Utils.toInt("twelve"));
		assertEquals(0, Utils.toInt(null));
		assertEquals(12345678901L, Utils.toLong("12345678901"));
		assertEquals(2.5f, Utils.toFloat("2.5"), 0f);
		// typed or imported prices: a comma is a decimal point, kept within 0..max, rounded half up
		assertEquals(9.99f, Utils.convertStringToFloat("9,99", Float.MAX_VALUE, 2), 0f);
		// 1.005 at 2 decimals has a third decimal of 5, so rounding half up gives 1.01.
		assertEquals(1.01f, Utils.convertStringToFloat("1.005", Float.MAX_VALUE, 2), 0f);
		// Negative input is raised to 0, and 7.5 is lowered to the given maximum of 5.
		assertEquals(0f, Utils.convertStringToFloat("-3", Float.MAX_VALUE, 2), 0f);
		assertEquals(5f, Utils.convertStringToFloat("7.5", 5f, 2), 0f);
		assertNull(Utils.convertStringToFloatNullable("", Float.MAX_VALUE, 2));
		// 250 is above the maximum of 100, so 100 is returned.
		assertEquals(100, Utils.convertStringToInt("250", 100));
		// unset numbers are stored and exported as NULL
		assertNull(Utils.makeNotZero(0));
	}

	@Test
	public void exportedAmountsAndRatingsReadBackInAnyLocale() {
		// Germany writes a comma for decimals, yet formatFloat still writes a point, so the text
		// reads back to 9.99.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("1234.5", Utils.formatFloat(1234.5f, Float.MAX_VALUE));
		assertEquals(9.99f, Utils.convertStringToFloatNullable(Utils.formatFloat(9.99f, Float.MAX_VALUE), Float.MAX_VALUE, 2), 0f);
		for (int percentage = 0; percentage <= 100; percentage += 10) {
			// Every tenth percentage survives the round trip to a rating and back; 80 percent is a
			// rating of 4.
			assertEquals(percentage, Utils.convertRatingToPercentage(Utils.convertPercenatageToRating(percentage)));
		}
		assertEquals(4f, Utils.convertPercenatageToRating(80), 0f);
	}

	@Test
	public void datesAreStoredAsIsoDatesInAnyLocaleAndTimeZone() {
		DatePickerHelper picker = new DatePickerHelper(RuntimeEnvironment.getApplication());
		// Month and day of -1 mean unset, leaving only the year.
		assertEquals("1995", picker.getDate(1995, -1, -1));
		// Month 11 is December: months are zero-based, as in Calendar.
		assertEquals("2015-12-25", picker.getDate(2015, 11, 25));
		// the user travels, or uses a locale with other digits
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		assertEquals("2015-12-25", picker.getDate(2015, 11, 25));
		// Both checks use ASCII digits in ISO order and a year beginning with 20.
		assertTrue(Utils.getCurrentTime().matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(Utils.getCurrentDate().matches("20\\d\\d-\\d\\d-\\d\\d"));
		// Parsed with the given MM/dd/yyyy pattern and printed back in ISO form.
		assertEquals("2015-12-25", Utils.getReleaseDateObj("12/25/2015", new DateValidator(), "MM/dd/yyyy").toString());
	}
}
