/*
 * Checks how LocaleUtils matches and converts two- and three-letter language and country codes,
 * builds locales from codes and HTTP Accept-Language headers, and names languages.
 */
package cat.lib.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import org.junit.Test;

public class LocaleUtilsTest {
	private static final Locale CA_ES = new Locale("ca", "ES");

	@Test
	public void checksCodesInEachIsoForm() {
		// Both three-letter forms, "GER" and "deu", are accepted for German, in any case.
		assertTrue(LocaleUtils.isValidLanguageCode(Locale.GERMAN, "GER"));
		assertTrue(LocaleUtils.isValidLanguageCode(Locale.GERMAN, "deu"));
		assertFalse(LocaleUtils.isValidLanguageCode(Locale.GERMAN, "en"));
		assertTrue(LocaleUtils.isValidCountryCode(CA_ES, "esp"));
		// A locale code may give the language in three letters and joins it to the country with a
		// hyphen.
		assertTrue(LocaleUtils.isValidLocaleCode(CA_ES, "cat-ES"));
		assertFalse(LocaleUtils.isValidLocaleCode(CA_ES, "ca-FR"));
		// This returns the three-letter form "fre" for French.
		assertEquals("fre", LocaleUtils.getISO2Language(Locale.FRENCH));
		assertEquals("cat", LocaleUtils.getISO2Language(CA_ES));
		assertEquals("ESP", LocaleUtils.getISO3Country(CA_ES));
		assertNull(LocaleUtils.getISO1Language(null));
	}

	@Test
	public void findsLocalesFromCodesAndHeaders() {
		// A three-letter language plus "es" gives es_ES; an unknown code gives null unless the
		// last flag is true, when a bare locale is made.
		assertEquals(new Locale("es", "ES"), LocaleUtils.getLocale("spa", "es", null, false));
		assertEquals(CA_ES, LocaleUtils.getLocale("ca_ES", false));
		assertNull(LocaleUtils.getLocale("qq", null, null, false));
		assertEquals(new Locale("qq"), LocaleUtils.getLocale("qq", null, null, true));
		// The favourite is the first entry; plain "es" comes back with the country ES added.
		assertEquals(new Locale("es", "ES"), LocaleUtils.getHttpFavoriteLocale("es;q=0.9,en"));
		Locale[] locales = LocaleUtils.getHttpLocales("fr-FR,de;q=0.8");
		// Locales come in header order with the region dropped, so "fr-FR" gives plain French.
		assertEquals(Locale.FRENCH, locales[0]);
		assertEquals(Locale.GERMAN, locales[1]);
	}

	@Test
	public void namesLanguagesInAGivenLocale() {
		assertEquals("Catal\u00e1n", LocaleUtils.getLanguageName(CA_ES, new Locale("es")));
		assertEquals("English", LocaleUtils.getLanguageName("en", Locale.ENGLISH));
		// An unknown code is returned capitalised as its own name.
		assertEquals("Qq", LocaleUtils.getLanguageName("qq", Locale.ENGLISH));
	}
}
