/*
 * Checks that Unicode.decodeUnicode turns backslash-u escapes of either hex case into characters,
 * leaving other backslash sequences and a truncated escape as they are.
 */
package cat.lib.codes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnicodeTest {
	@Test
	public void decodesEscapes() {
		assertEquals("caf\u00e9 \u20ac", Unicode.decodeUnicode("caf\\u00e9 \\u20AC"));
		assertEquals("a\\nb \\u00", Unicode.decodeUnicode("a\\nb \\u00"));
	}
}
