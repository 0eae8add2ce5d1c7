package app.resources.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts in the device's formats, and their way back to a date.
 */
public final class DateFormats {

    private DateFormats() {
    }

    public static String formatDate(Date date, Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    public static String formatTime(Date date, Context context) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Reads a date and a time written by formatDate and formatTime.
     * @throws ParseException when either text does not parse
     */
    public static Date parse(String date, String time, Context context) throws ParseException {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // Missing text gives a ParseException with offset 0, like any other unreadable input.
        if (date == null || time == null) {
            throw new ParseException("Missing date or time", 0);
        }
        // Starts from the parsed day; its own time fields are overwritten below.
        Calendar day = Calendar.getInstance();
        day.setTime(dateFormat.parse(date));
        Calendar clock = Calendar.getInstance();
        clock.setTime(timeFormat.parse(time));
        // Only hour, minute and second come from the time text; the day that text parses to is
        // dropped.
        day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, clock.get(Calendar.SECOND));
        // Milliseconds are zeroed so the same two texts always give an equal Date.
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }
}
