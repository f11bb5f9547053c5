package cat.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RomanUtilsTest {
	@Test
	public void convertsBothWays() {
		assertEquals("MCMXCIV", RomanUtils.intToRoman(1994));
		assertEquals(1994, RomanUtils.romanToInt("MCMXCIV"));
		assertEquals(-1, RomanUtils.romanToInt("ABC"));
	}
}
