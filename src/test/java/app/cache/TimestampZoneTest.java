package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDateTime;

import org.junit.Test;

public class TimestampZoneTest {

    /**
     * Epoch milliseconds for the instant in the name. Every expected value in this class is
     * derived from it.
     */
    private static final long JAN_31_2024_10_00_UTC = 1706695200000L;

    @Test
    public void parsesUtcOffsetsFractionsAndNoZoneAsGmt() {
        assertEquals(JAN_31_2024_10_00_UTC, TimestampZone.parseGmt("2024-01-31T10:00:00Z").getMillis());
        // A value with no zone designator is read as GMT, so it equals the Z form.
        assertEquals(JAN_31_2024_10_00_UTC, TimestampZone.parseGmt("2024-01-31T10:00:00").getMillis());
        assertEquals(JAN_31_2024_10_00_UTC, TimestampZone.parseGmt("2024-01-31T12:00:00+02:00").getMillis());
        // The fraction becomes milliseconds: .25 gives 250 and .1234567 gives 123.
        assertEquals(JAN_31_2024_10_00_UTC + 250, TimestampZone.parseGmt("2024-01-31T10:00:00.25Z").getMillis());
        assertEquals(JAN_31_2024_10_00_UTC + 123, TimestampZone.parseGmt("2024-01-31T10:00:00.1234567-00:00").getMillis());
    }

    @Test
    public void badValuesGiveNull() {
        // A date without a time, an unknown zone letter and null all give null instead of
        // throwing.
        assertNull(TimestampZone.parseGmt("2024-01-31"));
        assertNull(TimestampZone.parseGmt("2024-01-31T10:00:00X"));
        assertNull(TimestampZone.parseGmt(null));
        assertNull(TimestampZone.parseLocalDateTime("yesterday"));
    }

    @Test
    public void localDateTimeFollowsTheFractionLength() {
        // The fraction is scaled by its length: .1 is 100 ms and .12 is 120 ms.
        assertEquals(LocalDateTime.of(2024, 1, 31, 10, 0, 0, 123_000_000), TimestampZone.parseLocalDateTime("2024-01-31T10:00:00.123"));
        assertEquals(LocalDateTime.of(2024, 1, 31, 10, 0, 0, 120_000_000), TimestampZone.parseLocalDateTime("2024-01-31T10:00:00.12"));
        assertEquals(LocalDateTime.of(2024, 1, 31, 10, 0, 0, 100_000_000), TimestampZone.parseLocalDateTime("2024-01-31T10:00:00.1"));
    }

    @Test
    public void equalWallClockTimesInOtherZonesCompareEqual() {
        TimestampZone utc = TimestampZone.parseGmt("2024-01-31T10:00:00Z");
        // As an instant this is two hours earlier, but on the GMT+02:00 clock it reads 10:00.
        // Equality compares the wall-clock time, not the instant.
        TimestampZone plusTwo = new TimestampZone(JAN_31_2024_10_00_UTC - 2 * 3600000L, java.util.TimeZone.getTimeZone("GMT+02:00"));

        assertEquals(utc, plusTwo);
    }
}
