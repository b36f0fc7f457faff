package com.syvadex.utility.library;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides utility functions facilitating date-time calculations and computations.
 *
 */
public class DateTime {

	public static final String TAG = "DateTime";
	public static final String dateFormat_yearMonthDate_T_hourMinuteSecondMilli = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	public static final String dateFormat_yearMonthDate_T_hourMinuteSecond = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String dateFormat_yearMonthDate_hourMinuteSecond = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormat_longMonthFullDate = "MMMM dd, yyyy";
	public static final String dateFormat_longMonthShortDayFullDate = "MMMM d, yyyy";
	public static final String dateFormat_longDayNameLongMonthFullDate = "EEEE, MMMM dd, yyyy";
	public static final String dateFormat_longDayName = "EEEE";
	public static final String dateFormat_shortFourDigitYearFullDate = "MM/dd/yyyy";
	public static final String dateFormat_yearMonthDate = "yyyy-MM-dd";
	public static final String dateFormat_shortDateMonthDay = "MM/dd";
	public static final String dateFormat_shortFullDate = "MM/dd/yy";
	public static final String dateFormat_longMonthShortDayFullDateTime12 ="MMMM d, yyyy hh:mm a";
	public static final String dateFormat_longMonthShortDayFullDateTime24 ="MMMM d, yyyy HH:mm";
	public static final String dateFormat_shortMonthShortMonthDayYearTime12 ="MM/dd/yyyy hh:mm:ss";
	public static final String dateFormat_hourMinuteSecond ="HH:mm:ss";
	
	/**
	 * Returns the calendar object from a date string
	 * @param dateParam Date
	 * @param DateFormat Date format
	 * @return The calendar object
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public static Calendar getCalendarFromDateString(String dateParam, String DateFormat) throws ParseException{
		checkStringArgument(dateParam, "getCalendarFromDateString - Date cannot be null or empty");
		checkStringArgument(DateFormat, "getCalendarFromDateString - Date format cannot be null or empty");
		
		Date date = new SimpleDateFormat(DateFormat).parse(dateParam);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Add weeks to a date
	 * @param numWeeks Number of weeks
	 * @param dateStr Date
	 * @param inputDateFormat Date format
	 * @param locale The remote device locale 
	 * @return A string representation of the date with the specified number of weeks added to it   
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public static String addWeeksToDate(int numWeeks, String dateStr,
									 String inputDateFormat,
									 Locale locale) throws ParseException {
		checkStringArgument(dateStr, "addWeeksToDate - Start date cannot be null or empty");
		checkStringArgument(inputDateFormat, "addWeeksToDate - Date format cannot be null or empty");
		if (locale == null)
			throw new IllegalArgumentException("addWeeksToDate - Locale cannot be null");
		return addDaysToDate(dateStr, inputDateFormat, numWeeks*7, locale);
	}

	/**
	 * Add days to a date
	 * @param dateStr Date
	 * @param inputDateFormat Date format
	 * @param numDays Number of days
	 * @param locale The remote device locale 
	 * @return A string representation of the date with the specified number of days added to it   
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public static String addDaysToDate(String dateStr,
								   String inputDateFormat,
								   int numDays,
								   Locale locale) throws ParseException {
		checkStringArgument(dateStr, "Date cannot be null or empty");
		checkStringArgument(inputDateFormat, "Date Format cannot be null or empty");
		if (locale == null)
			throw new IllegalArgumentException("Locale cannot be null");
		
		SimpleDateFormat df = new SimpleDateFormat(inputDateFormat, locale);
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(df.parse(dateStr));
		
		calendar.add(Calendar.DATE, numDays);

		SimpleDateFormat sdfout = new SimpleDateFormat(inputDateFormat, locale);
		return sdfout.format(calendar.getTime());
	}

	/**
	 * Get the current date string
	 * @param dateFormat Date format
	 * @param locale The remote device locale
	 * @return A string representation of the current date   
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDateString(String dateFormat, Locale locale) {
		checkStringArgument(dateFormat, "Date Format cannot be null or empty");
		if (locale == null)
			throw new IllegalArgumentException("Locale cannot be null");
		
		SimpleDateFormat df = new SimpleDateFormat(dateFormat, locale);
		Date date = new Date();
		return df.format(date);
	}

	/**
	 * Get the current date in milliseconds
	 * @return a long representation of the current date   
	 */
	public static long getCurrentDateMillis()
    {
        long utcOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        long cstOffset = utcOffset + (6*60*(60*1000)); //cst offset is -6 GMT
        return System.currentTimeMillis() - cstOffset;
    }

	/**
	 * Get the current date string in a specific time zone
	 * @param dateFormat Date format
	 * @param locale The remote device locale
	 * @param timeZoneID Timezone ID
	 * @return A string representation of the current date   
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDateString(String dateFormat, Locale locale, String timeZoneID) {
		checkStringArgument(dateFormat, "Date Format cannot be null or empty");
		if (locale == null)
			throw new IllegalArgumentException("Locale cannot be null");
		checkStringArgument(timeZoneID, "Timezone cannot be null or empty");
		
		SimpleDateFormat df = new SimpleDateFormat(dateFormat, locale);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneID));
		Date date = new Date();
		return df.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String reformatDateString(String dateStr,
										String oldDateFormat,
										String newDateFormat,
										Locale locale) throws ParseException {
		checkStringArgument(dateStr, "Date cannot be null or empty");
		checkStringArgument(oldDateFormat, "Current date format cannot be null or empty");
		checkStringArgument(newDateFormat, "To date format cannot be null or empty");
		if (locale == null)
			throw new IllegalArgumentException("Locale cannot be null");

		SimpleDateFormat formatter = new SimpleDateFormat(oldDateFormat, locale);
		Date date = formatter.parse(dateStr);
		SimpleDateFormat newFormat = new SimpleDateFormat(newDateFormat, locale);
		return newFormat.format(date);

	}


	private static void checkStringArgument(String value, String message) {
		if (TextUtils.isEmpty(value))
			throw new IllegalArgumentException(message);
	}

	/**
	 * Get the number of days between two dates
	 * @param dateStart Start date
	 * @param dateEnd End date
	 * @param dateFormat Date format
	 * @param locale The remote device locale 
	 * @return number of days 
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getNumberOfDaysBetweenDates(String dateStart, String dateEnd,
								   String dateFormat, Locale locale) throws ParseException
	{
		checkStringArgument(dateStart, "Start date cannot be null or empty");
		checkStringArgument(dateEnd, "End date cannot be null or empty");
		checkStringArgument(dateFormat, "Date Format cannot be null or empty");
		if (locale == null)
			throw new IllegalArgumentException("Locale cannot be null");

		Date date1=new SimpleDateFormat(dateFormat, locale).parse(dateStart);
		Date date2=new SimpleDateFormat(dateFormat, locale).parse(dateEnd);
		TimeZone tz = TimeZone.getDefault();
		long localTime1 = date1.getTime() + tz.getOffset(date1.getTime());
		long localTime2 = date2.getTime() + tz.getOffset(date2.getTime());
		return (int)((localTime2 - localTime1) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Compare two dates
	 * @param date1 First date
	 * @param date2 Second date
	 * @param dateFormat Date format
	 * @param locale The remote device locale 
	 * @return result of the comparison 
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public static int compareDates(String date1, String date2, String dateFormat, Locale locale) throws ParseException {
		checkStringArgument(date1, "First date cannot be null or empty");
		checkStringArgument(date2, "Second date cannot be null or empty");
		checkStringArgument(dateFormat, "Date Format cannot be null or empty");
		if (locale == null)
			throw new IllegalArgumentException("Locale cannot be null");

		DateFormat sdformat = new SimpleDateFormat(dateFormat, locale);
		Date d1 = sdformat.parse(date1);
		Date d2 = sdformat.parse(date2);
		return d1.compareTo(d2);
	}

	/**
	 * Get the time of day from a day time
	 * @param date The date and time
	 * @return A string containing the time of day   
	 */
	public static String getTimeOfDay(String date)
	{
		String timeOfDay = null;
        try {
			Date morningStart = new SimpleDateFormat("HH:mm:ss").parse("00:00:00");
            Calendar cal = Calendar.getInstance();
            cal.setTime(morningStart);
			Date morningStartDate = cal.getTime();

			Date morningEnd = new SimpleDateFormat("HH:mm:ss").parse("11:59:59");
			cal = Calendar.getInstance();
			cal.setTime((morningEnd));
			cal.add(Calendar.DATE, 1);
			Date morningEndDate = cal.getTime();

			Date afternoonStart = new SimpleDateFormat("HH:mm:ss").parse("12:00:00");
			cal = Calendar.getInstance();
			cal.setTime((afternoonStart));
			Date afternoonStartDate = cal.getTime();

			Date afternoonEnd = new SimpleDateFormat("HH:mm:ss").parse("17:59:59");
			cal = Calendar.getInstance();
			cal.setTime((afternoonEnd));
			cal.add(Calendar.DATE, 1);
			Date afternoonEndDate = cal.getTime();

			Date reqDate = new SimpleDateFormat("HH:mm:ss").parse(date);
			cal = Calendar.getInstance();
			cal.setTime((reqDate));
			cal.add(Calendar.DATE,1);
			reqDate = cal.getTime();

			if (reqDate.after(morningStartDate) && reqDate.before(morningEndDate))
				timeOfDay = "Good Morning,";
			else if (reqDate.after(afternoonStartDate) && reqDate.before(afternoonEndDate))
				timeOfDay = "Good Afternoon,";
			else
				timeOfDay = "Good Evening,";
		} catch (ParseException e) {
			Logging.log("e",TAG,e.getMessage());
		}

		return timeOfDay;
    }
}
