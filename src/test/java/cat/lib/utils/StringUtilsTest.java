package cat.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {
	@Test
	public void copiesBetweenDelimiters() {
		assertEquals("abc", StringUtils.copy("x(abc)y", '(', ')', true, false));
		assertEquals("(abc)", StringUtils.copy("x(abc)y", '(', ')', true, true));
		assertEquals("b", StringUtils.copy("a<<b>>c", "<<", ">>", true, false));
		assertEquals("<<b>>", StringUtils.copy("a<<b>>c", "<<", ">>", true, true));
		assertEquals("abc", StringUtils.copy("x(abc)y", "(", ")", true, false));
		assertEquals("b>>c", StringUtils.copy("a<<b>>c", "<<", "##", true, false));
		assertEquals("", StringUtils.copy("abc", "[", "]", true, false));
		assertEquals("x(ab", StringUtils.copy("x(abc)y", 'B', false, true));
		assertEquals("bc", StringUtils.copy("abc", 1, -1));
		assertEquals("", StringUtils.copy(null, 0, 2));
	}

	@Test
	public void substitutesFromStartPosition() {
		assertEquals("a-b-c", StringUtils.substChar("a b c", ' ', '-'));
		assertEquals("a b-c", StringUtils.substChar("a b c", ' ', '-', StringUtils.SUBST_ALL, 2, true));
		assertEquals("A-x-a", StringUtils.substChar("A-a-a", 'a', 'x', StringUtils.SUBST_ONE, 1, false));
		assertEquals("x-A-a", StringUtils.substChar("a-A-a", 'A', 'x', StringUtils.SUBST_ONE, 0, false));
		assertEquals("a+b c", StringUtils.substChar("a b c", ' ', '+', StringUtils.SUBST_ONE));
		assertEquals("XX", StringUtils.substString("abcABC", "aBc", "X", StringUtils.SUBST_ALL, 0, false));
		assertEquals("abcX", StringUtils.substString("abcabc", "abc", "X", StringUtils.SUBST_ALL, 1));
		assertEquals("aXa", StringUtils.substString("aaba", "ab", "X"));
	}

	@Test
	public void removesCharsFromStartPosition() {
		assertEquals("a bc", StringUtils.noSpaces("a b c", 2));
		assertEquals("abc", StringUtils.noSpaces(" a b c "));
		assertEquals("a,b;c", StringUtils.noChar("a,,b;c", ',', StringUtils.SUBST_ONE, 1));
		assertEquals("ab", StringUtils.noChars("a1b2", new char[] { '1', '2' }));
		assertEquals("bb", StringUtils.noString("abab", "a"));
	}

	@Test
	public void removesAccents() {
		assertEquals("AEIOU aeiou CcNn", StringUtils.senseAccents("\u00c0\u00c9\u00cf\u00d4\u00da \u00e0\u00e9\u00ef\u00f4\u00fa \u00c7\u00e7\u00d1\u00f1"));
	}
}
