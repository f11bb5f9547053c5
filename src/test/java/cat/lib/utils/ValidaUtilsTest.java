/*
 * Checks ValidaUtils validation of NIF, NIE and CIF codes, e-mail addresses and bank account
 * numbers, where failures show up only as codes in an ErrorEx.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;
import org.junit.Test;

public class ValidaUtilsTest {
	/**
	 * Runs the combined validator on a new ErrorEx and returns its code, null when the value is
	 * accepted.
	 */
	private static String check(String code) {
		ErrorEx error = new ErrorEx();
		ValidaUtils.validNIF_NIE_CIF(code, error);
		return error.getError();
	}

	@Test
	public void validatesNifAndNie() {
		// Dots, a dash, outer spaces and a lowercase letter are allowed: 12345678 mod 23 is 14,
		// which selects Z in the mod-23 check-letter sequence.
		assertNull(check(" 12.345.678-z "));
		assertEquals("NIF_ERROR", check("12345678A"));
		assertEquals("NIF_ERROR", check("12345Z"));
		assertEquals("NIF_ERROR", check("12345678"));
		assertEquals("NIF_ERROR", check("1234567I"));
	}

	@Test
	public void validatesNieWithItsPrefixLetter() {
		// The prefix letter stands for a leading digit: X is 0, so 01234567 mod 23 is 19, letter
		// L; Y gives 11234567, remainder 10, X; Z gives 21234567, remainder 1, R.
		assertNull(check("X1234567L"));
		assertNull(check("Y1234567X"));
		assertNull(check("Z1234567R"));
		// With Y the number is 11234567, whose letter is X, so L is rejected.
		assertEquals("NIF_ERROR", check("Y1234567L"));
	}

	@Test
	public void validatesCifControlDigitAndLetter() {
		// Control digit for 5881850: even positions 8 + 1 + 5 = 14, odd positions doubled with
		// digit sums 1 + 7 + 7 + 0 = 15, total 29, and (10 - 9) mod 10 = 1.
		assertNull(check("A58818501"));
		assertEquals("CIF_ERROR", check("A58818502"));
		assertNull(check("Q2826000H"));
		assertNull(check("P0800000B"));
		// A total of 0 gives control 0, letter J; the single 1 in an even position gives control
		// 9, letter I.
		assertNull(check("P0000000J"));
		assertNull(check("P0000010I"));
		// The wrong control letter for Q and a code that is too short are both CIF_ERROR.
		assertEquals("CIF_ERROR", check("Q2826000A"));
		assertEquals("CIF_ERROR", check("B123"));
	}

	@Test
	public void keepsAnEarlierError() {
		ErrorEx error = new ErrorEx();
		// An error already present is not replaced by the later NIF_ERROR.
		error.setError("FIRST");
		ValidaUtils.validNIF_NIE_CIF("12345678A", error);
		assertEquals("FIRST", error.getError());
	}

	@Test
	public void validatesEmailAndBankAccount() {
		ErrorEx error = new ErrorEx();
		// An address needs a dot in the part after '@' and something after that dot.
		assertTrue(ValidaUtils.validaEmail("ana@mail.com", error));
		assertFalse(ValidaUtils.validaEmail("ana.mail@com", error));
		assertFalse(ValidaUtils.validaEmail("ana@mail.", error));
		assertEquals("EMAIL_ERROR", error.getError());
		// A new ErrorEx, so the valid account is checked apart from the earlier e-mail errors.
		assertTrue(ValidaUtils.validaCc("20770024003102575766", new ErrorEx()));
		assertFalse(ValidaUtils.validaCc("20770024013102575766", error));
		assertFalse(ValidaUtils.validaCc("123", error));
		assertEquals("COMPTE_BANCARIA_ERROR", error.getError());
		assertFalse(ValidaUtils.validaCc("2077002400310257576X", error));
		// A non-digit is reported as NOT_NUMERIC_ERROR, checked in the full message text.
		assertTrue(error.getErrorMessage(true).contains("NOT_NUMERIC_ERROR"));
	}
}
