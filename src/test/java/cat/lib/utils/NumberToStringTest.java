/*
 * Checks NumberToString output for money, percentages, zero-padded numbers, flags and dates, plus
 * one StringToNumber date parse. The default locale is set to Spanish and restored in finally; the
 * expected '.' decimal point and lack of grouping show these formatters ignore the default locale.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Locale;
import org.junit.Test;

public class NumberToStringTest {
	@Test
	public void formatsNumbersAndUnits() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(new Locale("es", "ES"));
		try {
			assertEquals("12.50 EUR", NumberToString.toEUR(12.5));
			assertEquals("1234.50 EUR", NumberToString.toEUR(1234.5));
			assertEquals("3.46 $", NumberToString.toDollar(3.456));
			// Percentages are written as whole numbers: 12.345 gives 12.
			assertEquals("12 %", NumberToString.toPercent(12.345));
			assertEquals("0.125", NumberToString.toNumber(0.125));
		} finally {
			Locale.setDefault(saved);
		}
		// Pads with zeros to the width: 7 with width 3 gives 007.
		assertEquals("007", NumberToString.toString(7, 3));
		assertEquals("S", NumberToString.toStringSN(true));
		assertEquals("0", NumberToString.toString01(false));
	}

	@Test
	public void formatsDates() {
		// The deprecated constructor counts years from 1900 and months from 0, so 124, 2, 5 is 5
		// March 2024.
		@SuppressWarnings("deprecation")
		Date date = new Date(124, 2, 5);
		assertEquals("05/03/2024", NumberToString.toString(date, "dd/MM/yyyy"));
		assertEquals("5 de mar\u00e7 de 2024", NumberToString.toStringCatala(date));
		// A null date gives an empty string.
		assertEquals("", NumberToString.toString(null, "yyyy"));
		assertEquals(date, StringToNumber.dateValue("05-03-2024", "dd-MM-yyyy"));
	}
}
