/*
 * Pairs an epoch-millisecond instant with a time zone id and parses fixed-layout timestamps.
 * parseCalendar reads fields by position plus an optional Z or offset suffix. parseGmt wraps it
 * with GMT as the fallback zone. parseGmt and parseLocalDateTime return null on any exception.
 * Equality compares wall-clock readings, with each side moved to the default zone while keeping
 * its local fields. So 12:00 GMT equals 12:00 GMT+2, while 12:00 GMT and 14:00 GMT+2 differ
 * although they are the same instant.
 */
package app.cache;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimestampZone {

    long millis;
    String zoneId;

    public TimestampZone(long epochMillis, TimeZone zone) {

        String id = zone.getID();

        millis = epochMillis;
        zoneId = id;

    }

    /**
     * Copies the local date and time fields seen in zoneId into a default-zone calendar, which
     * gives a different instant with the same reading. Example: 12:00 GMT with a GMT+2 default
     * becomes 12:00 GMT+2, which is 7200000 ms earlier.
     */
    public final TimestampZone toDefaultZone() {

        TimeZone defaultZone = TimeZone.getDefault();
        Calendar source = Calendar.getInstance(TimeZone.getTimeZone(zoneId));
        Calendar target = Calendar.getInstance(defaultZone);

        source.setTime(new Date(millis));
        target.set(Calendar.YEAR, source.get(Calendar.YEAR));
        target.set(Calendar.MONTH, source.get(Calendar.MONTH));
        target.set(Calendar.DAY_OF_MONTH, source.get(Calendar.DAY_OF_MONTH));
        target.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        target.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        target.set(Calendar.SECOND, source.get(Calendar.SECOND));
        target.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND));

        return new TimestampZone(target.getTime().getTime(), target.getTimeZone());

    }

    public static TimestampZone parseGmt(String value) {

        try {

            TimeZone zone = TimeZone.getTimeZone("GMT");
            Calendar calendar = parseCalendar(value, zone);

            return new TimestampZone(calendar.getTime().getTime(), calendar.getTimeZone());

        } catch (Exception error) {
            return null;
        }

    }

    /**
     * The length picks the fraction width: 23 characters means three digits after the dot, 21
     * means one, and any other length tries two. That only fits 22 characters, so a string with no
     * fraction or with a zone suffix gives null.
     */
    public static LocalDateTime parseLocalDateTime(String value) {

        try {

            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SS";

            if (value.length() == 23) {
                pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            } else if (value.length() == 21) {
                pattern = "yyyy-MM-dd'T'HH:mm:ss.S";
            }

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
            return LocalDateTime.parse(value, formatter);

        } catch (Exception error) {
            return null;
        }

    }

    /**
     * Expects fixed positions: year at 0-4, month at 5-7, day at 8-10, and the time from 11. Short
     * or non-numeric input throws.
     */
    public static Calendar parseCalendar(String value, TimeZone zone) {

        Calendar calendar = Calendar.getInstance(zone);
        int length;
        int index = 8;

        calendar.set(Calendar.YEAR, Integer.parseInt(value.substring(0, 4)));
        calendar.set(Calendar.MONTH, Integer.parseInt(value.substring(5, 7)) - 1 + Calendar.JANUARY);
        calendar.set(Calendar.DATE, Integer.parseInt(value.substring(8, 10)));

        value = value.substring(11);

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(value.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(value.substring(3, 5)));
        calendar.set(Calendar.SECOND, Integer.parseInt(value.substring(6, 8)));
        length = value.length();

        // Fraction digits weigh 100, 10 and 1 ms, and any later digit weighs 0, so .25 gives 250
        // and .1234 gives 123. Without a fraction, index stays 8, so the suffix check starts right
        // after the seconds.
        if (8 < length && value.charAt(8) == '.') {

            int millis = 0;
            int factor = 100;

            for (index = 9; index < length && Character.isDigit(value.charAt(index)); ++index) {
                millis += (value.charAt(index) - 48) * factor;
                factor /= 10;
            }

            calendar.set(Calendar.MILLISECOND, millis);

        } else {
            calendar.set(Calendar.MILLISECOND, 0);
        }

        // Z means GMT, and a sign starts an offset, so +02:00 is read as GMT+02:00. With no
        // suffix, the passed zone stays. The fields set above are read in the zone set here when
        // the time is computed.
        if (index < length) {

            TimeZone timeZone;

            if (value.charAt(index) != '+' && value.charAt(index) != '-') {

                if (value.charAt(index) != 'Z') {
                    throw new RuntimeException("illegal time format!");
                }

                timeZone = TimeZone.getTimeZone("GMT");

            } else {
                timeZone = TimeZone.getTimeZone("GMT" + value.substring(index));
            }

            calendar.setTimeZone(timeZone);

        }

        return calendar;

    }

    public final long getMillis() {
        return millis;
    }

    @Override
    public final boolean equals(Object value) {

        if (!(value instanceof TimestampZone)) {
            return false;
        } else {

            TimestampZone target = (TimestampZone) value;
            return toDefaultZone().millis == target.toDefaultZone().millis;

        }

    }

    /**
     * Date.toString shows the instant in the default zone, followed by the stored zone id.
     */
    @Override
    public final String toString() {
        return (new Date(millis)).toString() + " " + zoneId.toString();
    }

}
