/*
 * Tests how LapsedTime words the gap between now and a date in English, Spanish and Catalan,
 * falling back to English for French and to the date format "yyyy" for very long gaps or a null
 * locale.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.Locale;
import org.junit.Test;

public class LapsedTimeTest {
	private static final long MINUTE = 60000L;
	private static final long DAY = 24 * 60 * MINUTE;

	/**
	 * Offsets are relative to the clock at the call, so the cases stay clear of unit borders, such
	 * as five minutes plus one second.
	 */
	private static String lapsed(long offset, Locale locale) {
		return new LapsedTime().toLapsedTime(new Date(System.currentTimeMillis() + offset), "yyyy", locale);
	}

	@Test
	public void writesPastAndFutureTimeInEachLanguage() {
		// 125 minutes is written as 2 hours, the leftover minutes dropped.
		assertEquals("2 hours ago", lapsed(-125 * MINUTE, Locale.ENGLISH));
		assertEquals("Inside 3 days", lapsed(3 * DAY + 60 * MINUTE, Locale.ENGLISH));
		assertEquals("Hace 1 dia", lapsed(-DAY - 5 * MINUTE, new Locale("es", "ES")));
		assertEquals("Fa 5 minuts", lapsed(-5 * MINUTE - 1000, new Locale("ca")));
		// 90 seconds gives 1 minute, and French falls back to English.
		assertEquals("1 minute ago", lapsed(-90000, Locale.FRENCH));
	}

	@Test
	public void countsYearsAndMonthsAndFallsBackToFormat() {
		// 400 days is 365 plus 35, written as 1 year and 1 month.
		assertEquals("1 year & 1 month ago", lapsed(-400 * DAY, Locale.ENGLISH));
		// 2 × 365 + 65 days gives 2 years and 2 months.
		assertEquals("2 years & 2 months ago", lapsed(-(2 * 365 + 65) * DAY, Locale.ENGLISH));
		assertEquals("Hace 3 meses", lapsed(-95 * DAY, new Locale("es")));
		// About twelve years back is written with the "yyyy" pattern, four characters.
		assertEquals(4, lapsed(-12 * 365 * DAY, Locale.ENGLISH).length());
		// A null locale also falls back to the pattern.
		assertEquals(4, lapsed(-DAY, null).length());
		assertNull(new LapsedTime().toLapsedTime(null, "yyyy", Locale.ENGLISH));
	}
}
