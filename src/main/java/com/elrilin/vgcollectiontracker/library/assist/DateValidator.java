/*
 * Turns user-typed dates into MyDate values. An all-digit input is read as a bare year; otherwise
 * calcDate parses with a caller-given pattern or, without one, finds the separator and tries
 * year-month-day, the locale's short pattern, then day-month-year. The separator and the first
 * format that parses are cached in the instance and reused for later calls, and years below
 * AddEditGame.MIN_YEAR give null.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.AddEditGame;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class DateValidator
{
    private static final String TAG = "DateValidator";
    private static final String validDateChars = "-/ .";
    /**
     * Created on first parse with US date symbols, so month names parse in English whatever the
     * device locale.
     */
    private SimpleDateFormat sdf;
    /**
     * Taken from the first input containing one of "-/ .", then kept for every later input.
     */
    private String separator = null;
    /**
     * Index into DATE_FORMATS of the first format that parsed; stays -1 until one succeeds, so a
     * failed search is repeated on the next input.
     */
    private int dateFormatIndex = -1;

    /** possible valid date formats */
    private static final String[] DATE_FORMATS = createFormats();

    /**
     * Turns the locale's short date pattern into a template by replacing the first character
     * matched as a separator, and every copy of it, with %1$s. Example: "M/d/yy" becomes
     * "M%1$sd%1$syy".
     */
    public static final String getLocalizedPattern()
    {
        String preString;
        if (Locale.getDefault() == null)
        {
            // Falls back to the default SimpleDateFormat pattern when no default locale is set.
            preString = new SimpleDateFormat().toLocalizedPattern();
        }
        else
        {
            SimpleDateFormat formatter = (SimpleDateFormat)DateFormat.getDateInstance(
                    DateFormat.SHORT,
                    Locale.getDefault());
            preString = formatter.toLocalizedPattern();
        }

        Pattern pattern = Pattern.compile("[^a-zA-z0-9]");
        Matcher matcher = pattern.matcher(preString);
        if (matcher.find())
        {
            preString = preString.replace(matcher.group(), "%1$s");
        }
        return preString;

    }

    private static final String[] createFormats()
    {
        List<String> list = new ArrayList<>(5);
        list.add(createF("y", "M", "d"));
        list.add(getLocalizedPattern());
        list.add(createF("d", "M", "y"));
        return list.toArray(new String[list.size()]);
    }

    private static final String createF(String s1, String s2, String s3)
    {
        // Example: createF("y", "M", "d") gives "y%1$sM%1$sd", which with separator "-" becomes
        // "y-M-d".
        return s1 + "%1$s" + s2 + "%1$s" + s3;
    }

    public MyDate getDate(String inputDate){
        return getDate(inputDate, null);
    }

    public MyDate getDate(String inputDate, String pat)
    {
        Date d;
        MyDate result = null;
        try
        {
            if (Utils.isEmpty(inputDate))
            {
                return null;
            }
            else
            {
                int year;
                // Example: "1998" becomes a year-only MyDate, while "0" or any year below MIN_YEAR
                // yields null.
                if (TextUtils.isDigitsOnly(inputDate))
                {
                    year = Utils.toInt(inputDate);
                    if (year < AddEditGame.MIN_YEAR)
                    {
                        year = 0;
                    }

                    if (year != 0)
                    {
                        result = new MyDate(year);
                    }
                }
                else
                {
                    d = calcDate(inputDate, pat);
                    if (d != null)
                    {
                        result = new MyDate(d);
                        year = result.getYear();
                        // A full date that parses to a year below MIN_YEAR is rejected the same
                        // way as a bare year.
                        if (year < AddEditGame.MIN_YEAR)
                        {
                            result = null;
                        }
                    }
                }
            }
        }
        catch (ParseException e)
        {
            // Input that does not parse under the chosen pattern ends here, and null is returned.
            Utils.MyLog.d(TAG, null, e);
        }
        return result;
    }

    private Date calcDate(String inputDate, String pat) throws ParseException
    {

        if(Utils.isEmpty(inputDate)) return null;
        if(sdf == null){
            sdf = new SimpleDateFormat();
            sdf.setDateFormatSymbols(new DateFormatSymbols(Locale.US));
        }
        if (!Utils.isEmpty(pat)) {
            // An explicit pattern skips the separator and format search and leaves their cached
            // values alone, but it does replace sdf's current pattern.
            setPattern(pat);
            return sdf.parse(inputDate);
        }
        /*Let's check what separator is used*/
        if(Utils.isEmpty(separator)) initSeparator(inputDate);

        // Input that is not all digits and has none of "-/ .", such as "March1998", yields null.
        if(Utils.isEmpty(separator)) return null;

        initSimpleDateFormat(inputDate);

        if(dateFormatIndex < 0 || inputDate == null) return null;
        setPattern(Utils.formatString(DATE_FORMATS[dateFormatIndex], separator));

        /*OK let's parse fine*/
        return sdf.parse(inputDate);
    }

    private void setPattern(String pattern)
    {
        sdf.applyPattern(pattern);
        // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
        // next year.
        sdf.setLenient(false);
    }

    private void initSeparator(String inputDate)
    {
        Pattern p = Pattern.compile("[" + validDateChars + "]");
        Matcher m = p.matcher(inputDate);

        if (m.find())
        {
            String g = m.group(0);
            if(g != null){
                separator = String.valueOf(g.charAt(0));
            }
        }
    }

    private void initSimpleDateFormat(String inputDate)
    {

        if (dateFormatIndex < 0)
        {
            int i = 0;
            for (String dateFormat : DATE_FORMATS)
            {
                // Order matters: an input valid under several formats takes the earliest, so
                // "2001-02-03" is read as year-month-day.
                setPattern(Utils.formatString(dateFormat, separator));
                if (isDateValid(inputDate))
                {
                    dateFormatIndex = i;
                    break;
                }
                i++;
            }

        }

    }



    private boolean isDateValid(String inputDate)
    {
        try
        {
            sdf.parse(inputDate);
            return true;
        }
        catch (ParseException pe)
        {
            Utils.MyLog.d(TAG, "error validating : " + inputDate);
            return false;
        }
    }
}
