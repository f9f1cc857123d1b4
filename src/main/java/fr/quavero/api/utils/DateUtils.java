package fr.quavero.api.utils;

import android.content.Context;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Utility to deal with dates
 */
public class DateUtils {
    static {
        QuaveroAPI.validate();
    }


    // MARK: - Compare methods


    public static boolean isSameDay(Date date1, Date date2) {
        // Fields are read in the default time zone, so two instants can be the same day in one
        // zone and not in another.
        return equals(date1, date2, Calendar.YEAR, Calendar.DAY_OF_YEAR);
    }


    public static boolean isSameMonth(Date date1, Date date2) {
        return equals(date1, date2, Calendar.YEAR, Calendar.MONTH);
    }


    /**
     * Returns true if dates are the same. Comparison on fields
     */
    public static boolean equals(Date date1, Date date2, int ... fields) {
        // Check if dates are valid
        if (date1 == null || date2 == null) {
            // Two null dates are not equal here, unlike equals(Date, Date), which treats them as
            // equal.
            return false;
        }

        // Compare fields
        for (int field : fields) {
            // Only the listed fields are compared; with no fields any two non-null dates are
            // equal.
            if (get(date1, field) != get(date2, field)) {
                return false;
            }
        }

        // Well, fields are identical
        return true;
    }


    public static boolean equals(Date date1, Date date2) {
        // Two null dates compare as equal here.
        return DateUtils.compare(date1, date2) == 0;
    }


    public static boolean isDate1BeforeDate2(Date date1, Date date2) {
        return DateUtils.compare(date1, date2) < 0;
    }


    public static boolean isDate1AfterDate2(Date date1, Date date2) {
        return DateUtils.compare(date1, date2) > 0;
    }


    public static Comparator<Date> getComparator(final boolean ascending) {
        return new Comparator<Date>() {
            @Override
            public int compare(Date date1, Date date2) {
                return DateUtils.compare(date1, date2, ascending);
            }
        };
    }


    public static int compare(Date date1, Date date2) {
        return DateUtils.compare(date1, date2, true);
    }


    public static int compare(Date date1, Date date2, boolean ascent) {
        // Check if dates are valid
        int comparison = 0;

        // Nulls always sort first, whatever the direction; ascent only flips the order of two
        // non-null dates.
        if (date1 == null && date2 == null) {
            comparison = 0;
        }
        else if (date1 == null && date2 != null) {
            comparison = -1;
        }
        else if (date1 != null && date2 == null) {
            comparison = 1;
        }
        else {
            // Compare dates (date1 < date2 ==> negative, date1 == date2 ==> 0, date1 > date2 ==> positive)
            comparison = ascent ? date1.compareTo(date2) : -date1.compareTo(date2);
        }

        return comparison;
    }


    // MARK: - Format methods


    public static String formatDate(Date date, String format) {
        return formatDate(date, format, null);
    }



    /**
     * A new formatter per call; a null time zone keeps the device default. A null date makes
     * format() throw.
     */
    public static String formatDate(Date date, String format, TimeZone timeZone) {
        // Create date format with the given pattern
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        if (timeZone != null) {
            dateFormat.setTimeZone(timeZone);
        }

        // Format date using format pattern
        String formattedDate = dateFormat.format(date);
        return formattedDate;
    }


    /**
     * Convert string format date to date object
     */
    public static Date parseDate(String date, String format) {
        return parseDate(date, format, null, null);
    }


    public static Date parseDate(String date, String format, Date defaultDate) {
        return parseDate(date, format, null, defaultDate);
    }


    /**
     * Convert string format date to date object
     * Returns parsed date
     */
    public static Date parseDate(String date, String format, TimeZone timeZone) {
        return parseDate(date, format, timeZone, null);
    }


    /**
     * Convert string format date to date object
     * Returns parsed date, or the default date if parsing fails
     */
    public static Date parseDate(String date, String format, TimeZone timeZone, Date defaultDate) {
        // Create date format with the given pattern
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        if (timeZone != null) {
            dateFormat.setTimeZone(timeZone);
        }

        // Lenient parsing rolls out-of-range fields over, so month 13 becomes January of the next
        // year instead of failing.
        dateFormat.setLenient(true);

        // Parsing String formatted date to date object
        try {
            // A malformed pattern throws in the constructor above, outside this try, so it is not
            // turned into defaultDate.
            Date dateObj = dateFormat.parse(date);
            return dateObj;
        }
        catch (Exception e) {
            // Any parse failure, including a null input string, returns defaultDate, which is null
            // unless one is given.
            return defaultDate;
        }
    }


    // MARK: - Start and end of field methods


    public static Date getStartOfDay(Date date) {
        Date newDate = set(date, Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
        return newDate;
    }


    public static Date getEndOfDay(Date date) {
        // Sets the last millisecond of the day, so a range ending here includes the whole day.
        Date newDate = set(date, Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
        return newDate;
    }


    public static Date getStartOfMonth(Date date) {
        // Both day and time are reset, giving midnight of the first day of the month.
        Date newDate = set(date, Calendar.DAY_OF_MONTH, 1, Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
        return newDate;
    }


    // MARK: - Duration methods


    /**
     * Returns the duration string of the event milliseconds form
     */
    public static String getDurationString(Context context, long milliseconds) {
        StringBuffer buffer = new StringBuffer();

        // Below one second the text is always zero seconds; negative durations also take that
        // branch.
        if (milliseconds >= TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS)) {
            // Nombre de jours
            int days = (int)(milliseconds / TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));

            if (days > 0) {
                buffer.append(days);
                buffer.append(" ");
                buffer.append(context.getResources().getQuantityString(R.plurals.DaysPlurals, days));
                // Each unit is subtracted before the next is computed. Example: 90061000 ms gives
                // 1 day 1 hour 1 minute 1 second.
                milliseconds -= days * TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
            }

            // Nombre d'heures
            int hours = (int)(milliseconds / TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS));

            // Zero units are skipped, so 60000 ms gives just 1 minute; leftover milliseconds are
            // dropped.
            if (hours > 0) {
                if (buffer.length() > 0) {
                    buffer.append(" ");
                }

                buffer.append(hours);
                buffer.append(" ");
                buffer.append(context.getResources().getQuantityString(R.plurals.HoursPlurals, hours));
                milliseconds -= hours * TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
            }

            // Nombre de minutes
            int minutes = (int)(milliseconds / TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES));

            if (minutes > 0) {
                if (buffer.length() > 0) {
                    buffer.append(" ");
                }

                buffer.append(minutes);
                buffer.append(" ");
                buffer.append(context.getResources().getQuantityString(R.plurals.MinutesPlurals, minutes));
                milliseconds -= minutes * TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
            }

            // Nombre de secondes
            int seconds = (int)(milliseconds / TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS));

            if (seconds > 0) {
                if (buffer.length() > 0) {
                    buffer.append(" ");
                }

                buffer.append(seconds);
                buffer.append(" ");
                buffer.append(context.getResources().getQuantityString(R.plurals.SecondsPlurals, seconds));
            }
        }
        else {
            buffer.append("0");
            buffer.append(" ");
            buffer.append(context.getResources().getQuantityString(R.plurals.SecondsPlurals, 0));
        }

        return buffer.toString();
    }


    /**
     * Gets the field of now date
     */
    public static int get(int field) {
        return get(new Date(), field);
    }


    /**
     * Gets the field of a date
     */
    public static int get(Date date, int field) {
        // Uses the default time zone and locale, so results depend on the device settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }


    /**
     * Sets the field of now date
     */
    public static Date set(Integer ... args) {
        return set(new Date(), args);
    }


    /**
     * Sets the field of the date
     */
    public static Date set(Date date, Integer ... args) {
        // Uses the default time zone, like get().
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Iterate on all fields
        for (int i = 0; i < args.length; i = i + 2) {
            // Arguments alternate field, value; an unpaired trailing field is ignored, and a null
            // entry throws when unboxed.
            if (i + 1 >= args.length) {
                break;
            }

            int field = (int)args[i];
            int value = (int)args[i + 1];
            // Fields are set in argument order, and Calendar recomputes the date only when
            // getTime() is called.
            calendar.set(field, value);
        }

        return calendar.getTime();
    }


    /**
     * Adds to the date the fields
     */
    public static Date add(Integer ... args) {
        return add(new Date(), args);
    }


    /**
     * Adds to the date the fields
     */
    public static Date add(Date date, Integer ... args) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Iterate on all fields
        for (int i = 0; i < args.length; i = i + 2) {
            if (i + 1 >= args.length) {
                break;
            }

            int field = (int)args[i];
            int value = (int)args[i + 1];
            // add() carries into larger fields, so adding one to December's month moves into the
            // next year.
            calendar.add(field, value);
        }

        return calendar.getTime();
    }


    public static Date remove(Date date, Integer ... args) {
        // Iterate on all fields
        for (int i = 1; i < args.length; i = i + 2) {
            if (i >= args.length) {
                break;
            }

            args[i] = -(int)args[i];
        }

        return add(date, args);
    }


    /**
     * the time interval between the current date and the receiver
     */
    public static long timeIntervalSinceNow(Date date) {
        // Milliseconds; negative for dates in the past.
        return date.getTime() - new Date().getTime();
    }
}
