/*
 * Verifies RomanUtils conversion between integers and Roman numerals within 1 to 3999, with -1 for
 * numerals that break the rules, and the Roman number type built on it.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.lib.math.Roman;
import org.junit.Test;

public class RomanUtilsTest {
	@Test
	public void convertsBothWays() {
		assertEquals("MCMXCIV", RomanUtils.intToRoman(1994));
		assertEquals(1994, RomanUtils.romanToInt("MCMXCIV"));
		// Letters that are not numerals give -1.
		assertEquals(-1, RomanUtils.romanToInt("ABC"));
	}

	@Test
	public void keepsToTheRangeAndTheRules() {
		assertEquals("MMMCMXCIX", RomanUtils.intToRoman(3999));
		// Values outside 1 to 3999 give an empty string.
		assertEquals("", RomanUtils.intToRoman(4000));
		assertEquals("", RomanUtils.intToRoman(0));
		// Input is trimmed and lower case is accepted.
		assertEquals(19, RomanUtils.romanToInt(" xix "));
		// Four I's, a repeated V and four M's are all rejected.
		assertEquals(-1, RomanUtils.romanToInt("IIII"));
		assertEquals(-1, RomanUtils.romanToInt("VV"));
		assertEquals(-1, RomanUtils.romanToInt("MMMM"));
		assertEquals(-1, RomanUtils.romanToInt(""));
		assertEquals(-1, RomanUtils.romanToInt(null));
	}

	@Test
	public void romanNumbersCompareByValue() {
		Roman roman = new Roman("xiv");
		assertEquals(14, roman.intValue());
		// toString keeps the text as given, while equality and compareTo go by value.
		assertEquals("xiv", roman.toString());
		assertEquals(new Roman(14), roman);
		assertTrue(new Roman(9).compareTo(Roman.valueOf("X")) < 0);
		// toHexString writes XIV, 14, in hex as e; parseRoman turns decimal text into a numeral.
		assertEquals("e", Roman.toHexString("XIV"));
		assertEquals("XII", Roman.parseRoman("12"));
	}
}
