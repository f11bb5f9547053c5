/*
 * Exercises StringUtils text helpers: copying between delimiters, substituting and removing
 * characters from a start index, searching and counting, case and word handling, padding, joining
 * and language-tagged text. In the case-aware calls the flag true means the match is
 * case-sensitive and false ignores case, as the paired expectations show.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {
	@Test
	public void copiesBetweenDelimiters() {
		// Copies the text between the delimiters; the last argument true keeps the delimiters in
		// the result.
		assertEquals("abc", StringUtils.copy("x(abc)y", '(', ')', true, false));
		assertEquals("(abc)", StringUtils.copy("x(abc)y", '(', ')', true, true));
		assertEquals("hi", StringUtils.copy("say 'hi' now", '\'', '\'', true, false));
		assertEquals("b", StringUtils.copy("a<<b>>c", "<<", ">>", true, false));
		assertEquals("<<b>>", StringUtils.copy("a<<b>>c", "<<", ">>", true, true));
		assertEquals("abc", StringUtils.copy("x(abc)y", "(", ")", true, false));
		// When the closing delimiter is missing, the copy runs to the end of the text.
		assertEquals("b>>c", StringUtils.copy("a<<b>>c", "<<", "##", true, false));
		// When the opening delimiter is missing, the result is empty.
		assertEquals("", StringUtils.copy("abc", "[", "]", true, false));
		// Copies from the start up to the char; with these flags 'B' matches b and b is kept.
		assertEquals("x(ab", StringUtils.copy("x(abc)y", 'B', false, true));
		// An end of -1 copies to the end of the text.
		assertEquals("bc", StringUtils.copy("abc", 1, -1));
		assertEquals("", StringUtils.copy(null, 0, 2));
	}

	@Test
	public void substitutesFromStartPosition() {
		// With no mode given, every occurrence is replaced.
		assertEquals("a-b-c", StringUtils.substChar("a b c", ' ', '-'));
		// Start index 2 skips the space at index 1, so only the one at 3 is replaced.
		assertEquals("a b-c", StringUtils.substChar("a b c", ' ', '-', StringUtils.SUBST_ALL, 2, true));
		assertEquals("A-x-a", StringUtils.substChar("A-a-a", 'a', 'x', StringUtils.SUBST_ONE, 1, false));
		// Ignoring case, the first match from index 0 is the lowercase a at the start.
		assertEquals("x-A-a", StringUtils.substChar("a-A-a", 'A', 'x', StringUtils.SUBST_ONE, 0, false));
		// SUBST_ONE replaces only the first match.
		assertEquals("a+b c", StringUtils.substChar("a b c", ' ', '+', StringUtils.SUBST_ONE));
		assertEquals("XX", StringUtils.substString("abcABC", "aBc", "X", StringUtils.SUBST_ALL, 0, false));
		// Start index 1 skips the first abc.
		assertEquals("abcX", StringUtils.substString("abcabc", "abc", "X", StringUtils.SUBST_ALL, 1));
		// The failed match at index 0 does not hide the match of ab at index 1.
		assertEquals("aXa", StringUtils.substString("aaba", "ab", "X"));
	}

	@Test
	public void removesCharsFromStartPosition() {
		// Only spaces from index 2 on are removed, so the one at index 1 stays.
		assertEquals("a bc", StringUtils.noSpaces("a b c", 2));
		assertEquals("abc", StringUtils.noSpaces(" a b c "));
		// From index 1 only one comma of the pair is removed.
		assertEquals("a,b;c", StringUtils.noChar("a,,b;c", ',', StringUtils.SUBST_ONE, 1));
		assertEquals("ab", StringUtils.noChars("a1b2", new char[] { '1', '2' }));
		assertEquals("bb", StringUtils.noString("abab", "a"));
	}

	@Test
	public void removesAccents() {
		assertEquals("AEIOU aeiou CcNn", StringUtils.senseAccents("\u00c0\u00c9\u00cf\u00d4\u00da \u00e0\u00e9\u00ef\u00f4\u00fa \u00c7\u00e7\u00d1\u00f1"));
	}

	@Test
	public void findsAndCounts() {
		assertEquals(1, StringUtils.stringPos("aab", "ab"));
		assertEquals(3, StringUtils.stringPos("abcABC", "Ab", 1, false));
		// An empty search string gives -1.
		assertEquals(-1, StringUtils.stringPos("abc", ""));
		assertEquals(1, StringUtils.stringPos("a b", " "));
		assertEquals(4, StringUtils.charPos("abcaB", 'b', 2, false));
		// A start past the end is accepted, and the backward search finds the last a at 3.
		assertEquals(3, StringUtils.charInversePos("abcab", 'a', 99, true));
		assertEquals(2, StringUtils.countChar("aAba", 'a', 1, false));
		assertEquals(true, StringUtils.startsWidth("Hello", "hE", false));
		assertEquals(true, StringUtils.endsWidth("Hello", "LO", false));
		assertEquals(false, StringUtils.endsWidth("Hello", "LO", true));
	}

	@Test
	public void changesCaseAndWords() {
		// The single-letter word a stays lowercase while the other words gain a capital.
		assertEquals("Hola a Tots", StringUtils.firstCharToUpperCase("hola a tots", StringUtils.SUBST_ALL));
		assertEquals("hOLA", StringUtils.firstCharToLowerCase("HOLA"));
		assertEquals("hello", StringUtils.firstWord("  hello world"));
		assertEquals("a", StringUtils.firstWord("a;b", new char[] { ';' }));
		// blankAdv trims and collapses runs of spaces but keeps the spaces inside quotes; blank
		// collapses and trims without regard to quotes.
		assertEquals("a 'x  y' b", StringUtils.blankAdv(" a   'x  y'   b "));
		assertEquals("a b", StringUtils.blank("  a   b "));
		// Repeated spaces make no empty parameter, so c is at index 2, while the empty field in
		// a,,c counts and gives 3.
		assertEquals("c", StringUtils.getParam("a  b c", ' ', 2));
		assertEquals(3, StringUtils.getNumParams("a,,c", ','));
		assertEquals("it''s", StringUtils.duplicaCometesSimples("it's"));
		// Both line-break styles are removed.
		assertEquals("ab", StringUtils.useBR("a\r\nb\n"));
	}

	@Test
	public void fillsJoinsAndExtracts() {
		assertEquals("0042", StringUtils.fillLeftZeros("42", 4));
		assertEquals("ab  ", StringUtils.fillRightSpaces("ab", 4));
		assertEquals("a,b", StringUtils.concat("a", ",", "b"));
		// An empty first part gets no separator.
		assertEquals("b", StringUtils.concat("", ",", "b"));
		// The char is not added again when the text already ends with it.
		assertEquals("a/", StringUtils.concat("a/", '/'));
		// Only the first number, 1, goes up to 2; the others stay as they were.
		assertEquals("v2.9-9", StringUtils.addNumericValue("v1.9-9", 1, 0, 9));
		assertEquals("ab", StringUtils.extractText("a1b"));
		assertEquals("12", StringUtils.extractNumber("a1b2"));
		// Text of only spaces counts as empty and gives the default.
		assertEquals("dflt", StringUtils.notEmpty(" ", "dflt"));
	}

	@Test
	public void extractsLanguageText() {
		// Tagged text starts with '=' and holds '#language:text' entries closed by '#'.
		String text = "=#ca:Hola#es:Buenas#";
		// The language code matches ignoring case, so CA finds ca.
		assertEquals("Hola", StringUtils.extractLanguageText(text, "CA", "es"));
		// A language with no entry falls back to the second code, es.
		assertEquals("Buenas", StringUtils.extractLanguageText(text, "en", "es"));
		// With no match and no fallback, the whole tagged text is returned.
		assertEquals(text, StringUtils.extractLanguageText(text, "en", null));
		// Text without the tag marker is returned as it is.
		assertEquals("plain", StringUtils.extractLanguageText("plain", "ca", "es"));
	}
}
