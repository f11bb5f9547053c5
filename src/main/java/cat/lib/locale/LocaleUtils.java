package cat.lib.locale;

import cat.lib.strings.ParamsList;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Classe del Locale
 * 
 */
public class LocaleUtils {
	/**
	 * Indica si és un codi de llenguatge vàlid
	 * 
	 * @param locale
	 *        Locale
	 * @param language
	 *        Codi de llenguatge
	 * @return boolean
	 */
	public static boolean isValidLanguageCode (Locale locale, String language) {
		boolean res = false;
		if (locale != null) {
			if (language != null) {
				// Locale language codes are lower case, so the input is lower-cased before it is
				// compared.
				String lang = language.toLowerCase();
				// Pot ser ISO 639-1, 639-2 o 639-3
				if (getISO1Language(locale).equals(lang))
					res = true;
				else if (getISO3Language(locale).equals(lang))
					res = true;
				else if (getISO2Language(locale).equals(lang))
					res = true;
			}
			else
				res = true;
		}
		return res;
	}

	/**
	 * Indica si és un codi de país vàlid
	 * 
	 * @param locale
	 *        Locale
	 * @param contry
	 *        Codi de país
	 * @return boolean
	 */
	public static boolean isValidCountryCode (Locale locale, String contry) {
		boolean res = false;
		if (locale != null) {
			if (contry != null) {
				// Country codes in Locale are upper case.
				String ctr = contry.toUpperCase();
				// Pot ser ISO 3166-1 de dues o de tres lletres
				if (getISO1Country(locale).equals(ctr))
					res = true;
				else if (getISO3Country(locale).equals(ctr))
					res = true;
			}
			else
				res = true;
		}
		return res;
	}

	/**
	 * Indica si és un codi de varietat de llenguatge vàlid
	 * 
	 * @param locale
	 *        Locale
	 * @param variant
	 *        Codi de varietat de llenguatge
	 * @return boolean
	 */
	public static boolean isValidVariantCode (Locale locale, String variant) {
		boolean res = false;
		if (locale != null) {
			if (variant != null) {
				String vrn = variant.toLowerCase();
				// The variant is lower-cased before the comparison, so a Locale variant written in
				// upper case never matches.
				if (getVariant(locale).equals(vrn))
					res = true;
			}
			else
				res = true;
		}
		return res;
	}

	/**
	 * Indica si és un codi de llenguatge vàlid (llenguatge[-país[-variant]])
	 * 
	 * @param locale
	 *        Locale
	 * @param code
	 *        Codi separat per '-'
	 * @return boolean
	 */
	public static boolean isValidLocaleCode (Locale locale, String code) {
		boolean res = false;
		ParamsList params = new ParamsList(code, '-');
		String language = params.getParam(0);
		String country = params.getParam(1);
		String variant = params.getParam(2);
		// An empty country or variant is skipped, so "ca" matches any locale with that language.
		if (LocaleUtils.isValidLanguageCode(locale, language) &&
				(StringUtils.isEmpty(country) || LocaleUtils.isValidCountryCode(locale, country)) &&
				(StringUtils.isEmpty(variant) || LocaleUtils.isValidVariantCode(locale, variant)))
			res = true;
		return res;
	}

	/**
	 * Obté el Locale corresponent a un llenguatge, país i variant
	 * 
	 * @param language
	 *        Codi de llenguatge
	 * @param country
	 *        Codi de país
	 * @param variant
	 *        Codi de variant
	 * @param createIfNoExist
	 *        Si es crea el Locale si no existeix
	 * @return Locale
	 */
	public static Locale getLocale (String language, String country, String variant, boolean createIfNoExist) {
		Locale res = null;
		if (!StringUtils.isEmpty(language)) {
			Locale[] locales = Locale.getAvailableLocales();
			// The loop stops at the first available locale whose language and country both match.
			for (int c1 = 0; res == null && c1 < locales.length; c1++) {
				Locale locale = locales[c1];
				if (isValidLanguageCode(locale, language)) {
					// The given code is replaced by the locale's own language code, so a
					// three-letter input becomes the stored form.
					language = getISO1Language(locale);
					if (isValidCountryCode(locale, country)) {
						if (country != null)
							country = getISO1Country(locale);
						// The country is replaced only when one was given; when country is null
						// the first locale with that language is used with an empty country.
						res = new Locale(language, StringUtils.notNull(country), StringUtils.notNull(variant));
					}
				}
			}
		}
		// When createIfNoExist is true the codes given are used as they stand, even if no matching
		// locale exists.
		if (res == null && createIfNoExist)
			res = new Locale(language, StringUtils.notNull(country), StringUtils.notNull(variant));
		return res;
	}

	/**
	 * Obté el Locale corresponent a un codi de llenguatge complet llenguatge[_pais[_variant]]
	 * 
	 * @param localeCode
	 *        Codi de llenguatge complet
	 * @param createIfNoExist
	 *        Si es crea el Locale si no existeix
	 * @return Locale
	 */
	public static Locale getLocale (String localeCode, boolean createIfNoExist) {
		ParamsList params = new ParamsList(localeCode, '_');
		String language = params.getParam(0);
		String country = params.getParam(1);
		String variant = params.getParam(2);
		return getLocale(language, country, variant, createIfNoExist);
	}

	/**
	 * Obté els Locale que conté un grup de llenguatges separats per comes
	 * 
	 * @param httpAcceptLanguages
	 *        Llistat de llenguatges
	 * @return Locale[]
	 */
	public static Locale[] getHttpLocales (String httpAcceptLanguages) {
		ParamsList langList = new ParamsList(httpAcceptLanguages, ',');
		Locale[] res = new Locale[langList.paramCount()];
		for (int c1 = 0; c1 < langList.paramCount(); c1++) {
			String hLang = langList.getParam(c1);
			// Only the part before '-' is kept, so "en-US" becomes "en" and the country is
			// dropped.
			String lang = StringUtils.copy(StringUtils.copy(hLang, ';', false, false), '-', false, false);
			res[c1] = getLocale(lang, true);
		}
		return res;
	}

	/**
	 * Obté el locale favorit d'un llistat de HTTP Accept
	 * 
	 * @param httpAcceptLanguages
	 *        Llistat de llenguatges
	 * @return Locale
	 */

	public static Locale getHttpFavoriteLocale (String httpAcceptLanguages) {
		ParamsList langList = new ParamsList(httpAcceptLanguages, ',');
		Locale res = null;
		if (langList.paramCount() > 0) {
			String hLang = langList.getParam(0);
			// Everything from ';' onward is dropped, such as a quality value like ";q=0.8".
			hLang = StringUtils.copy(hLang, ';', false, false);
			String language = StringUtils.getParam(hLang, '-', 0);
			String country = StringUtils.getParam(hLang, '-', 1);

			// A bare "es" is turned into "es_ES", so it resolves to the locale for Spain.
			if (language.equalsIgnoreCase("es") && country.isEmpty())
				language = language + "_ES";
			res = getLocale(language, true);
		}
		return res;
	}

	/**
	 * Obté el codi de llenguatge ISO 639
	 * 
	 * @param locale
	 *        Locale
	 * @return String
	 */
	public static String getISO1Language (Locale locale) {
		String res = null;
		if (locale != null)
			res = locale.getLanguage();
		return res;
	}

	/**
	 * Obté el codi de llenguatge ISO 639-2
	 * 
	 * @param locale
	 *        Locale
	 * @return String
	 */
	public static String getISO2Language (Locale locale) {
		String iso3 = getISO3Language(locale);
		// The ISO3 and ISO2 arrays are matched by position, so both must keep the same order and
		// length.
		int index = SetUtils.searchStringInArray(iso3, false, ISO3);
		String res;
		if (index != -1)
			res = ISO2[index];
		else
			res = iso3;
		return res;
	}

	/**
	 * Obté el codi de llenguatge ISO 639-3
	 * 
	 * @param locale
	 *        Locale
	 * @return String
	 */
	public static String getISO3Language (Locale locale) {
		String res = null;
		if (locale != null) {
			try {
				res = locale.getISO3Language();
			} catch (MissingResourceException e) {
				res = locale.getLanguage();
			}
		}

		return res;
	}

	/**
	 * Obté el codi de país ISO 3166-1
	 * 
	 * @param locale
	 *        Locale
	 * @return String
	 */
	public static String getISO1Country (Locale locale) {
		String res = null;
		if (locale != null)
			res = locale.getCountry();
		return res;
	}

	/**
	 * Obté el codi de país ISO 3166-1 de tres lletres
	 * 
	 * @param locale
	 *        Locale
	 * @return String
	 */
	public static String getISO3Country (Locale locale) {
		String res = null;
		if (locale != null) {
			try {
				res = locale.getISO3Country();
			} catch (MissingResourceException e) {
				// When there is no three-letter country code, the language code is returned in its
				// place.
				res = locale.getLanguage();
			}
		}
		return res;
	}

	/**
	 * Obté el codi variant
	 * 
	 * @param locale
	 *        Locale
	 * @return String
	 */
	public static String getVariant (Locale locale) {
		String res = null;
		if (locale != null)
			res = locale.getVariant();
		return res;
	}

	/**
	 * Obté el nom del llenguatge "locale" en "inLocale"
	 * 
	 * @param locale
	 *        Locale del llenguatge que es vol esbrinar el seu nom
	 * @param inLocale
	 *        Locale del llenguatge en el qual es vol el nom
	 * @return String
	 */
	public static String getLanguageName (Locale locale, Locale inLocale) {
		String res = null;
		if (locale != null && inLocale != null) {
			res = locale.getDisplayLanguage(inLocale);
			// Display names can start in lower case in some languages, so the first letter is made
			// upper case.
			res = StringUtils.firstCharToUpperCase(res);
		}
		return res;
	}

	/**
	 * Obté el nom del llenguatge "language" en "inLocale"
	 * 
	 * @param language
	 *        Codi ISO del llenguatge del qual es vol esbrinar el nom
	 * @param inLocale
	 *        Locale del llenguatge en el qual es vol el nom
	 * @return String
	 */
	public static String getLanguageName (String language, Locale inLocale) {
		String res;
		Locale locale = getLocale(language, false);
		if (locale != null && inLocale != null) {
			res = locale.getDisplayLanguage(inLocale);
			res = StringUtils.firstCharToUpperCase(res);
		}
		else
			res = StringUtils.firstCharToUpperCase(language);
		return res;
	}

	// Codis ISO 639-2
	private static String[] ISO2 = { "alb", "arm", "baq", "bur", "chi", "cze", "dut", "fre", "geo", "ger", "ice", "mac", "may", "mao",
			"per", "rum", "slo", "tib", "wel" };
	// Codis ISO 639-3
	private static String[] ISO3 = { "sqi", "hye", "eus", "mya", "zho", "ces", "nld", "fra", "kat", "deu", "isl", "mkd", "msa", "mri",
			"fas", "ron", "slk", "bod", "cym" };
}
