/*
 * Checks the hashing helpers and the book cipher of CriptUtils, which report failures by setting
 * CRIPT_ERROR on the ErrorEx passed in rather than throwing.
 */
package cat.lib.cript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cat.lib.errors.ErrorEx;
import org.junit.Test;

public class CriptUtilsTest {
	@Test
	public void hashesText() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CriptUtils.md5Cript("abc"));
		assertNull(CriptUtils.md5Cript(""));
		// The SHA result is 40 uppercase hex digits, and the three-argument form keeps only that
		// many bytes: 4 bytes give the first 8 digits, 1F8AC10F.
		assertEquals("1F8AC10F23C5B5BC1167BDA84B833E5C057A77D2", CriptUtils.shaCript("abc", "def"));
		assertEquals("1F8AC10F", CriptUtils.shaCript("abc", "def", 4));
		ErrorEx error = new ErrorEx();
		assertEquals("", CriptUtils.shaCript("abc", " ", 20, error));
		assertEquals("CRIPT_ERROR", error.getError());
	}

	@Test
	public void codesTextWithABook() {
		String coded = CriptUtils.bookCript("Hola, 42!");
		// Each character becomes three digits, so the 9 characters of "Hola, 42!" give 27.
		assertEquals(27, coded.length());
		assertEquals("Hola, 42!", CriptUtils.bookUncript(coded));
		// Digits are read in groups of three as positions in the book "abc": 002 is c, 000 is a
		// and 001 is b.
		assertEquals("cab", CriptUtils.bookUncript("002000001", "abc", new ErrorEx()));
		ErrorEx error = new ErrorEx();
		CriptUtils.bookCript("z", "abc", error);
		assertEquals("CRIPT_ERROR", error.getError());
		error = new ErrorEx();
		// Position 009 is beyond the three-letter book, so only the "a" read before it comes back,
		// along with the error.
		assertEquals("a", CriptUtils.bookUncript("000009", "abc", error));
		assertEquals("CRIPT_ERROR", error.getError());
	}
}
