/*
 * Time helpers: the current instant as epoch milliseconds, and an epoch value split into a date
 * string and a 12-hour time string.
 */
package com.caldelia.petiapp.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtility {
    public static long getCurrentDateInMilliSeconds() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Element 0 is "dd-MM-yyyy" and element 1 is "hh:mm" plus an AM/PM marker, both in the
     * device's default time zone and locale.
     */
    public static String[] longToSimpleDateFormat(long dateInMillis){
        String date[] = new String[2];
        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        date[0] = dateFormatter.format(dateInMillis);
        date[1] = timeFormatter.format(dateInMillis);

        return date;
    }
}
