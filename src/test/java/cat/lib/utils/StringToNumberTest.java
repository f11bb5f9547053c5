/*
 * Checks StringToNumber parsing, where each call takes a fallback value returned when the text
 * does not convert and the ErrorEx overloads also record CAST_ERROR, along with boolean words with
 * '!' negation, Roman output and type checks.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;
import org.junit.Test;

public class StringToNumberTest {
	@Test
	public void parsesNumbersWithSeparators() {
		// The separators are given as thousands then decimal, so '.' and ',' read 1.234,5 as
		// 1234.5.
		assertEquals(1234.5f, StringToNumber.floatValue("1.234,5", -1f, '.', ','), 0f);
		assertEquals(1234567.25, StringToNumber.doubleValue("1,234,567.25", -1.0, ',', '.'), 0.0);
	}

	@Test
	public void returnsErrorValueAndSetsError() {
		ErrorEx error = new ErrorEx();
		// Spaces around the digits are trimmed.
		assertEquals(42, StringToNumber.intValue(" 42 ", -1, error));
		// With radix 16, ff gives 255.
		assertEquals(255, StringToNumber.intValue("ff", 16, -1, error));
		assertEquals(null, error.getError());
		// 200 is beyond the byte range, so the fallback -1 is returned and CAST_ERROR recorded.
		assertEquals((byte) -1, StringToNumber.byteValue("200", (byte) -1, error));
		assertEquals("CAST_ERROR", error.getError());
		// Empty or non-numeric text gives the fallback.
		assertEquals(-1L, StringToNumber.longValue("", -1L));
		assertEquals(7.5, StringToNumber.doubleValue("x", 7.5), 0.0);
	}

	@Test
	public void parsesBooleansWithNegation() {
		// Yes counts as true, and a leading '!' after trimming negates the word, so !off is true.
		assertTrue(StringToNumber.booleanValue("Yes"));
		assertTrue(StringToNumber.booleanValue(" !off "));
		// !si negates si and gives false, even with true as the fallback.
		assertFalse(StringToNumber.booleanValue("!si", true));
		ErrorEx error = new ErrorEx();
		// An unknown word after '!' gives true and records CAST_ERROR.
		assertTrue(StringToNumber.booleanValue("!maybe", true, error));
		assertEquals("CAST_ERROR", error.getError());
		// isBoolean accepts a negated word, while isStrictBoolean rejects yes.
		assertTrue(StringToNumber.isBoolean("!disabled"));
		assertFalse(StringToNumber.isStrictBoolean("yes"));
	}

	@Test
	public void parsesRomanAndChecksTypes() {
		// The text is trimmed before conversion, and 4000, beyond the Roman range, gives the
		// fallback "?".
		assertEquals("XIV", StringToNumber.romanValue(" 14 "));
		assertEquals("?", StringToNumber.romanValue("4000", "?"));
		assertFalse(StringToNumber.isRoman("0"));
		// -32768 is the smallest short, while 128 is one past the largest byte.
		assertTrue(StringToNumber.isShort("-32768"));
		assertFalse(StringToNumber.isByte("128"));
		assertFalse(StringToNumber.isInt("1.5"));
		assertTrue(StringToNumber.isDouble("1.5e3"));
	}
}
