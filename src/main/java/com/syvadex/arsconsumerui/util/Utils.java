/*
 * Static helpers for display text: title-casing phrases, converting clock times to 12-hour form,
 * and picking a dealer's default opening hours for a Calendar weekday.
 */
package com.syvadex.arsconsumerui.util;

import android.content.Context;

import com.syvadex.arsconsumerui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Matches hours 0 to 24 with an optional leading digit, so "7:45", "07:45" and "24:00" all
     * pass; minutes must be 00 to 59.
     */
    private static final String TIME24HOURS_PATTERN ="([01]?[0-9]|2[0-4]):[0-5][0-9]";
    /**
     * Hours 1 to 12 without a leading zero, an optional single space, and am or pm in any case,
     * e.g. "9:30 PM" or "12:05am".
     */
    private static final String TIME12HOURS_PATTERN = "(1[012]|[1-9]):[0-5][0-9](\\s)?(?i)(am|pm|AM|PM)";

    public static String capFirstLetterOfWords(String phrase) {

        String finalPhrase = "";
        if (phrase != null && !phrase.equals("")){

            // Splitting on single spaces keeps runs of spaces, so "hELLO  world" becomes "Hello
            // World"; trailing spaces are dropped by split.
            String[] words = phrase.split(" ");
            for(int i=0; i<words.length; i++) {

                // Empty words come from consecutive spaces
                if (!words[i].isEmpty()) {
                    finalPhrase += words[i].substring(0, 1).toUpperCase() + words[i].substring(1).toLowerCase();
                }

                //Condition to prevent white space added at end of phrase
                if (i != words.length - 1){
                    finalPhrase += " ";
                }
            }
        }

        return finalPhrase;
    }

    public static String convert24HourTo12Hour(String time) {
        String time12Hr = "";

        if (time != null) {
            try {
                // 24-hour input is reformatted, e.g. "13:05" becomes "01:05 PM" in an English
                // default locale. Valid 12-hour input is returned as is, and anything else, or a
                // parse failure, yields an empty string.
                if(validator24HourFormat(time)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date dt = sdf.parse(time);

                    time12Hr = new SimpleDateFormat("hh:mm a").format(dt);
                } else if (validator12HourFormat(time)){
                    time12Hr =  time;
                }
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }

        return time12Hr;
    }

    public static int getCurrentDay(){

        Calendar calendar = Calendar.getInstance();
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday, the range
        // getDefaultOpenCloseHourForDealer expects.
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        return day;
    }

    public static String getDefaultOpenCloseHourForDealer(Context context, int currentDay) {

        String openCloseHour = "";

        // Day 1 gets the closed text, days 2 to 6 get the weekday open and close times, and day 7
        // gets the weekend close time; any other number returns an empty string.
        switch (currentDay){
            case 1:

                openCloseHour = context.getString(R.string.strDealerLocationDefaultCloseTimeClose);

                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                openCloseHour = context.getString(R.string.strDealerLocationTime,
                context.getString(R.string.strDealerLocationDefaultOpenTime),
                context.getString(R.string.strDealerLocationDefaultCloseTime));
                break;
            case 7:
                openCloseHour = context.getString(R.string.strDealerLocationTime,
                        context.getString(R.string.strDealerLocationDefaultOpenTime),
                        context.getString(R.string.strDealerLocationDefaultCloseTimeWeekend));
                break;
        }

        return openCloseHour;
    }

    public static boolean validator12HourFormat(final String time){
        Pattern pattern = Pattern.compile(TIME12HOURS_PATTERN);
        Matcher matcher = pattern.matcher(time);

        return matcher.matches();
    }

    public static boolean validator24HourFormat(final String time){
        Pattern pattern = Pattern.compile(TIME24HOURS_PATTERN);
        Matcher matcher = pattern.matcher(time);

        return matcher.matches();
    }
}
