/*
 * Lenient parsers from text to boolean, integer and floating types, Roman values and dates, plus
 * checks that only test parsability. Each parser trims the text and returns the caller's
 * errorValue, or null for dates, when the text is null, empty or unparsable. It records a
 * CAST_ERROR only when an ErrorEx is passed. Shorter overloads supply base 10, a zero or empty
 * default and no error holder. The is... checks run the same parsers in base 10 and report only
 * whether they succeeded.
 */
package cat.lib.utils;

import cat.lib.errors.ErrorEx;
import cat.lib.math.Roman;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/********************************************************************************
 * Librerias: StringToNumber: Convierte un string en un numero.
 ********************************************************************************/
public class StringToNumber {
	/**
	 * True words, matched case-insensitively after trimming through SetUtils.stringIn.
	 */
	private static final String[] trueValues = new String[] { "true", "t", "1", "s", "si", "y", "yes", "ok", "on",
			"enabled" };
	/**
	 * False words; the two lists share no word, so checking the true list first never shadows a
	 * false one.
	 */
	private static final String[] falseValues = new String[] { "false", "f", "0", "n", "no", "off", "disabled" };

	/**
	 * booleanValue: Transforma un string en un boolean, si el string es "true"
	 * o "t" devuelve el valor true, si el string es "false" o "f" devuelve el
	 * valor false, en caso contrario devuelve un error En el caso de usar el
	 * caracter '!' al principio del string, devolvera el valor contrario al
	 * indicado. Ejemplos: "!false" -> true "!true" ->false
	 */
	public static boolean booleanValue(String text, boolean errorValue, ErrorEx error) {
		// res starts at errorValue and ok stays false unless a list matches, so unknown text
		// returns errorValue unchanged and the '!' inversion applies only to recognised words. For
		// example "! Yes" strips to "Yes", matches "yes" and inverts to false, while "!maybe" with
		// errorValue true returns true and records an error.
		boolean res = errorValue;
		boolean ok = false;
		boolean inverse = false;

		if (text != null) {
			text = text.trim();
			if (StringUtils.isEmpty(text) == false) {
				if (text.charAt(0) == '!') {
					inverse = true;
					// The text after the '!' is trimmed again, so spaces between '!' and the word
					// are allowed.
					text = StringUtils.copy(text, 1, -1).trim();
				}
			}
			if (SetUtils.stringIn(text, false, trueValues)) {
				res = true;
				ok = true;
			} else if (SetUtils.stringIn(text, false, falseValues)) {
				res = false;
				ok = true;
			}
		}
		if ((ok == true) && (inverse == true)) {
			if (res == false) {
				res = true;
			} else {
				res = false;
			}
		}
		// The message shows the text after trimming and '!' removal, not the raw input.
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'boolean'", "VALUE: " + text);
		return (res);
	}

	public static boolean booleanValue(String text, boolean errorValue) {
		return (booleanValue(text, errorValue, null));
	}

	public static boolean booleanValue(String text) {
		return (booleanValue(text, false, null));
	}

	public static byte byteValue(String text, int base, byte errorValue, ErrorEx error) {
		boolean ok = false;
		byte res = errorValue;
		// Byte.parseByte enforces -128..127 in the given base, so "200" fails and returns
		// errorValue, while "7f" with base 16 gives 127.
		if (StringUtils.isEmpty(text) == false) {
			try {
				res = Byte.parseByte(text.trim(), base);
				ok = true;
			} catch (NumberFormatException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'byte'", "VALUE: " + text);
		return (res);
	}

	public static byte byteValue(String text, byte errorValue, ErrorEx error) {
		return (byteValue(text, 10, errorValue, error));
	}

	public static byte byteValue(String text, byte errorValue) {
		return (byteValue(text, 10, errorValue, null));
	}

	public static byte byteValue(String text) {
		return (byteValue(text, 10, (byte) 0, null));
	}

	public static short shortValue(String text, int base, short errorValue, ErrorEx error) {
		boolean ok = false;
		short res = errorValue;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Short range is -32768..32767; out-of-range or malformed text leaves res at
				// errorValue.
				res = Short.parseShort(text.trim(), base);
				ok = true;
			} catch (NumberFormatException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'short'", "VALUE: " + text);
		return (res);
	}

	public static short shortValue(String text, short errorValue, ErrorEx error) {
		return (shortValue(text, 10, errorValue, error));
	}

	public static short shortValue(String text, short errorValue) {
		return (shortValue(text, 10, errorValue, null));
	}

	public static short shortValue(String text) {
		return (shortValue(text, 10, (short) 0, null));
	}

	/**
	 * intValue: Pasa un string en un valor numerico de tipo int si el texto no
	 * es un numero correcto la funcion devuelve errorValue
	 */
	public static int intValue(String text, int base, int errorValue, ErrorEx error) {
		boolean ok = false;
		int res = errorValue;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Integer.parseInt accepts a leading '+' or '-' but no grouping characters, so
				// "1,000" fails; with base 16, "ff" gives 255.
				res = Integer.parseInt(text.trim(), base);
				ok = true;
			} catch (NumberFormatException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'int'", "VALUE: " + text);
		return (res);
	}

	public static int intValue(String text, int errorValue, ErrorEx error) {
		return (intValue(text, 10, errorValue, error));
	}

	public static int intValue(String text, int errorValue) {
		return (intValue(text, 10, errorValue, null));
	}

	public static int intValue(String text) {
		return (intValue(text, 10, 0, null));
	}

	public static long longValue(String text, int base, long errorValue, ErrorEx error) {
		boolean ok = false;
		long res = errorValue;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Same pattern with long range; Long.parseLong rejects a trailing 'L'.
				res = Long.parseLong(text.trim(), base);
				ok = true;
			} catch (NumberFormatException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'long'", "VALUE: " + text);
		return (res);
	}

	public static long longValue(String text, long errorValue, ErrorEx error) {
		return (longValue(text, 10, errorValue, error));
	}

	public static long longValue(String text, long errorValue) {
		return (longValue(text, 10, errorValue, null));
	}

	public static long longValue(String text) {
		return (longValue(text, 10, 0, null));
	}

	/**
	 * floatValue: Pasa un string en un valor numerico de tipo float si el texto
	 * no es un numero correcto la funcion devuelve errorValue
	 */
	public static float floatValue(String text, float errorValue, ErrorEx error) {
		boolean ok = false;
		float res = errorValue;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity", and
				// these count as success.
				res = Float.parseFloat(text.trim());
				ok = true;
			} catch (NumberFormatException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'float'", "VALUE: " + text);
		return (res);
	}

	public static float floatValue(String text, float errorValue) {
		return (floatValue(text, errorValue, null));
	}

	public static float floatValue(String text) {
		return (floatValue(text, 0, null));
	}

	public static float floatValue(String text, float errorValue, char thowsandChar, char decimalChar) {
		// The thousands character is passed to noChar, and the decimal character is mapped to '.',
		// the only decimal point parseFloat reads; this overload never records an error.
		text = StringUtils.noChar(text, thowsandChar);
		text = StringUtils.substChar(text, decimalChar, '.');
		return (floatValue(text, errorValue, null));
	}

	public static double doubleValue(String text, double errorValue, ErrorEx error) {
		boolean ok = false;
		double res = errorValue;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Same rules as floatValue, at double precision.
				res = Double.parseDouble(text.trim());
				ok = true;
			} catch (NumberFormatException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'double'", "VALUE: " + text);
		return (res);
	}

	public static double doubleValue(String text, double errorValue) {
		return (doubleValue(text, errorValue, null));
	}

	public static double doubleValue(String text) {
		return (doubleValue(text, 0.0, null));
	}

	public static double doubleValue(String text, double errorValue, char thowsandChar, char decimalChar) {
		// Same separator handling as the float overload, again without an error holder.
		text = StringUtils.noChar(text, thowsandChar);
		text = StringUtils.substChar(text, decimalChar, '.');
		return (doubleValue(text, errorValue, null));
	}

	public static String romanValue(String text, String errorValue, ErrorEx error) {
		boolean ok = false;
		String res = errorValue;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Roman.parseRoman yields a String, and only a NumberFormatException from it
				// counts as a parse failure.
				res = Roman.parseRoman(text.trim());
				ok = true;
			} catch (NumberFormatException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'Roman'", "VALUE: " + text);
		return (res);
	}

	public static String romanValue(String text, String errorValue) {
		return (romanValue(text, errorValue, null));
	}

	public static String romanValue(String text) {
		return (romanValue(text, "", null));
	}

	public static Date dateValue(String text, String format, ErrorEx error) {
		boolean ok = false;
		// The formatter is built before text is checked, so an invalid pattern throws
		// IllegalArgumentException even for empty text. It uses the default locale and lenient
		// parsing, so month names follow that locale and a day such as 32 rolls into the next
		// month.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Date res = null;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// parse reads from the start of the text and may ignore trailing characters; res
				// stays null on failure.
				res = dateFormat.parse(text.trim());
				ok = true;
			} catch (ParseException e) {
				;
			}
		}
		if ((ok == false) && (error != null))
			error.setError("CAST_ERROR", "DESCRIPTION: El valor no es de tipo 'Date'", "VALUE: " + text);
		return (res);
	}

	public static Date dateValue(String text, String format) {
		return (dateValue(text, format, null));
	}

	public static Date dateValue(String text) {
		// The default pattern expects a day, an abbreviated month name and a four-digit year
		// separated by hyphens.
		return (dateValue(text, "dd-MMM-yyyy", null));
	}
	/**
	 * Comprobaciones del tipo de dato
	 */
	public static boolean isBoolean(String text) {
		// Accepts the same words and '!' prefix as booleanValue, and is true when the text matches
		// either list.
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			text = text.trim();
			if (text.charAt(0) == '!')
				text = StringUtils.copy(text, 1, -1).trim();
			if (SetUtils.stringIn(text, false, trueValues)) {
				res = true;
			} else if (SetUtils.stringIn(text, false, falseValues)) {
				res = true;
			}
		}
		return (res);
	}

	public static boolean isStrictBoolean(String text) {
		boolean res = false;
		// Only "true" or "false" in any case, with surrounding spaces allowed, but no '!' and no
		// short forms.
		if (StringUtils.isEmpty(text) == false) {
			text = text.trim();
			if ((text.equalsIgnoreCase("false")) || (text.equalsIgnoreCase("true")))
			{
				res = true;
			} 
		}
		return (res);
	}


	public static boolean isByte(String text) {
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// The is... checks parse in base 10 only, so "ff" is rejected here even though
				// byteValue accepts it with base 16.
				Byte.parseByte(text.trim());
				res = true;
			} catch (NumberFormatException e) {
			}
		}
		return (res);
	}

	public static boolean isShort(String text) {
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			try {
				Short.parseShort(text.trim());
				res = true;
			} catch (NumberFormatException e) {
			}
		}
		return (res);
	}

	public static boolean isInt(String text) {
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			try {
				Integer.parseInt(text.trim());
				res = true;
			} catch (NumberFormatException e) {
			}
		}
		return (res);
	}

	public static boolean isLong(String text) {
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			try {
				Long.parseLong(text.trim());
				res = true;
			} catch (NumberFormatException e) {
			}
		}
		return (res);
	}

	public static boolean isFloat(String text) {
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Accepts exponents and NaN or Infinity, like floatValue.
				Float.parseFloat(text.trim());
				res = true;
			} catch (NumberFormatException e) {
			}
		}
		return (res);
	}

	public static boolean isDouble(String text) {
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			try {
				Double.parseDouble(text.trim());
				res = true;
			} catch (NumberFormatException e) {
			}
		}
		return (res);
	}

	public static boolean isRoman(String text) {
		boolean res = false;
		if (StringUtils.isEmpty(text) == false) {
			try {
				// Succeeds when Roman.parseRoman throws no NumberFormatException; its result is
				// discarded.
				Roman.parseRoman(text.trim());
				res = true;
			} catch (NumberFormatException e) {
			}
		}
		return (res);
	}

}
