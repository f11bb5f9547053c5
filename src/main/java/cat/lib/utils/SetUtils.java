/*
 * Membership and lookup helpers over chars, strings, enumerations, collections, maps and vectors,
 * plus converters between vectors, arrays, maps and a key=value string. Each search has two
 * branches: a case-sensitive one that compares values directly, and a case-insensitive one that
 * lowers both sides with StringUtils.toLowerCase. The index searches return the first matching
 * position or -1, and the boolean wrappers only test that result against -1. Every conversion
 * builds a new container, and the class keeps no state between calls.
 */
package cat.lib.utils;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/*******************************************************************************
 * Librerias: SetUtils: Utilidades para conjuntos (array, list...)
 ******************************************************************************/
public class SetUtils {
	/**
	 * Conjunto de CARACTERES ********************************************
	 */
	/**
	 * searchCharInArray: Busca un caracter en un array y devuelve su posicion,
	 * o -1 si no se encuentra
	 */
	public static int searchCharInArray(char caract, boolean caseSensitive, char[] conjuntCaract) {
		// Scans left to right and stops at the first hit, so with duplicates the lowest index is
		// returned; a null array gives -1 rather than failing.
		int trobat = -1;
		int cont1 = 0;

		if (conjuntCaract != null) {
			if (caseSensitive) {
				while ((trobat == -1) && (cont1 < conjuntCaract.length)) {
					if (caract == conjuntCaract[cont1])
						trobat = cont1;
					cont1++;
				}
			} else {
				// The needle is lowered once; each element is lowered as it is compared, so
				// searching 'A' in {'x','a','A'} gives 1.
				char lowerCaract = StringUtils.toLowerCase(caract);
				while ((trobat == -1) && (cont1 < conjuntCaract.length)) {
					if (lowerCaract == StringUtils.toLowerCase(conjuntCaract[cont1]))
						trobat = cont1;
					cont1++;
				}
			}
		}
		return (trobat);
	}

	/**
	 * Same first-match scan as searchCharInArray but with String.equals; text must be non-null
	 * because equals is called on it, while a null element never matches in the case-sensitive
	 * branch.
	 */
	public static int searchStringInArray(String text, boolean caseSensitive, String[] conjuntText) {
		int trobat = -1;
		int cont1 = 0;

		if (conjuntText != null) {
			if (caseSensitive) {
				while ((trobat == -1) && (cont1 < conjuntText.length)) {
					if (text.equals(conjuntText[cont1]))
						trobat = cont1;
					cont1++;
				}
			} else {
				String lowerText = StringUtils.toLowerCase(text);
				while ((trobat == -1) && (cont1 < conjuntText.length)) {
					if (lowerText.equals(StringUtils.toLowerCase(conjuntText[cont1])))
						trobat = cont1;
					cont1++;
				}
			}
		}
		return (trobat);
	}

	/**
	 * True when the char is found at any position, including index 0.
	 */
	public static boolean charInArray(char caract, boolean caseSensitive, char[] conjuntCaract) {
		return (searchCharInArray(caract, caseSensitive, conjuntCaract) != -1);
	}

	public static boolean stringInArray(String text, boolean caseSensitive, String[] conjuntText) {
		return (searchStringInArray(text, caseSensitive, conjuntText) != -1);
	}

	/**
	 * Varargs twin of searchCharInArray without its null guard, so the array must be non-null;
	 * called with no chars it returns -1.
	 */
	public static int searchCharIn(char caract, boolean caseSensitive, char... conjuntCaract) {
		int trobat = -1;
		int cont1 = 0;
		if (caseSensitive) {
			while ((trobat == -1) && (cont1 < conjuntCaract.length)) {
				if (caract == conjuntCaract[cont1])
					trobat = cont1;
				cont1++;
			}
		} else {
			char lowerCaract = StringUtils.toLowerCase(caract);
			while ((trobat == -1) && (cont1 < conjuntCaract.length)) {
				if (lowerCaract == StringUtils.toLowerCase(conjuntCaract[cont1]))
					trobat = cont1;
				cont1++;
			}
		}
		return (trobat);
	}

	/**
	 * Walks the string with charAt, so in the case-sensitive branch the result equals
	 * String.indexOf for that char; conjuntCaract must be non-null.
	 */
	public static int searchCharIn(char caract, boolean caseSensitive, String conjuntCaract) {
		int trobat = -1;
		int cont1 = 0;

		if (caseSensitive) {
			while ((trobat == -1) && (cont1 < conjuntCaract.length())) {
				if (caract == conjuntCaract.charAt(cont1))
					trobat = cont1;
				cont1++;
			}
		} else {
			char lowerCaract = StringUtils.toLowerCase(caract);
			while ((trobat == -1) && (cont1 < conjuntCaract.length())) {
				if (lowerCaract == StringUtils.toLowerCase(conjuntCaract.charAt(cont1)))
					trobat = cont1;
				cont1++;
			}
		}
		return (trobat);
	}

	/**
	 * Varargs string search, used by StringToNumber to match its word lists; first match wins and
	 * text must be non-null.
	 */
	public static int searchStringIn(String text, boolean caseSensitive, String... conjuntText) {
		int trobat = -1;
		int cont1 = 0;

		if (caseSensitive) {
			while ((trobat == -1) && (cont1 < conjuntText.length)) {
				if (text.equals(conjuntText[cont1]))
					trobat = cont1;
				cont1++;
			}
		} else {
			String lowerText = StringUtils.toLowerCase(text);
			while ((trobat == -1) && (cont1 < conjuntText.length)) {
				if (lowerText.equals(StringUtils.toLowerCase(conjuntText[cont1])))
					trobat = cont1;
				cont1++;
			}
		}
		return (trobat);
	}

	public static boolean charIn(char caract, boolean caseSensitive, char... conjuntCaract) {
		return (searchCharIn(caract, caseSensitive, conjuntCaract) != -1);
	}

	public static boolean stringIn(String text, boolean caseSensitive, String... conjuntText) {
		return (searchStringIn(text, caseSensitive, conjuntText) != -1);
	}

	public static boolean charIn(char caract, boolean caseSensitive, String text) {
		return (searchCharIn(caract, caseSensitive, text) != -1);
	}

	/**
	 * stringInEnumeration: Determina si un texto existe en una Enumeracion
	 */
	public static String stringInEnumeration(String text, Enumeration list, boolean caseSensitive) {
		// Returns the matching element itself rather than a flag, or null when nothing matches or
		// either argument is null; elements that are not Strings are skipped.
		String trobat = null;

		if ((text != null) && (list != null)) {
			if (caseSensitive) {
				// The case-sensitive branch compares the trimmed element, so " abc " matches
				// "abc", while the case-insensitive branch below lowers the element without
				// trimming; in both the untrimmed element is returned and the enumeration is
				// consumed up to the match.
				while ((trobat == null) && (list.hasMoreElements() == true)) {
					Object obj = list.nextElement();
					if (obj instanceof String) {
						String name = (String) obj;
						if (name.trim().equals(text))
							trobat = name;
					}
				}
			} else {
				String lowerText = StringUtils.toLowerCase(text);
				while ((trobat == null) && (list.hasMoreElements() == true)) {
					Object obj = list.nextElement();
					if (obj instanceof String) {
						String name = (String) obj;
						if (StringUtils.toLowerCase(name).equals(lowerText))
							trobat = name;
					}
				}
			}
		}
		return (trobat);
	}

	/**
	 * stringInCollection: Determina si un texto existe en una Collection
	 */
	public static String stringInCollection(String text, Collection list, boolean caseSensitive) {
		// This loop never stops early, so when several elements match the last one is returned;
		// elements, or entry values for map entries, must be non-null Strings since they are cast
		// and trimmed.
		String trobat = null;

		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Object e = iterator.next();
				// A map's entries give their values; any other element is the text itself.
				String name = (String) (e instanceof Map.Entry ? ((Map.Entry) e).getValue() : e);
				if (StringUtils.equals(name.trim(), text, caseSensitive))
					trobat = name;
			}
		}
		return (trobat);
	}

	/**
	 * getMapValue: Obtiene el valor de un mapa a partir de su clave
	 */
	public static Object getMapValue(String key, Map map, boolean caseSensitive) {
		// Case-insensitive lookup cannot use the map's hashing, so it walks the entries and
		// returns the value of the first String key, in iteration order, whose lower-cased form
		// equals the lower-cased key; a matching key with a null value lets the scan continue.
		Object trobat = null;
		if (map != null) {
			if (caseSensitive == false) {
				String keyLowerCase = key.toLowerCase();
				Iterator iterator = map.entrySet().iterator();
				while ((trobat == null) && (iterator.hasNext())) {
					Map.Entry e = (Map.Entry) iterator.next();
					String mapKey = (String) e.getKey();
					if (mapKey.toLowerCase().equals(keyLowerCase))
						trobat = e.getValue();
				}
			} else {
				// Case-sensitive lookup is a plain get, so the map's own key equality applies.
				trobat = map.get(key);
			}
		}
		return (trobat);
	}

	/**
	 * stringInVector: Determina si un texto existe en un vector
	 */
	public static boolean stringInVector(String text, Vector vector, boolean caseSensitive) {
		// Delegates to stringInEnumeration, so its trimming and case rules apply; a null vector
		// gives false.
		String res = null;
		if (vector != null) {
			Enumeration llista = vector.elements();
			res = stringInEnumeration(text, llista, caseSensitive);
		}
		return (res != null);
	}

	/**
	 * VectorToArray: Convierte un vector en array
	 */
	public static Object[] VectorToArray(Vector vector) {
		// Copies elements in index order; a null vector yields an empty array, never null.
		Object res[];
		if (vector != null) {
			res = new Object[vector.size()];
			for (int cont1 = 0; cont1 < vector.size(); cont1++)
				res[cont1] = vector.get(cont1);
		} else {
			res = new Object[0];
		}
		return (res);
	}

	/**
	 * VectorToArray: Convierte en array un vector con objetos de una misma
	 * clase
	 */
	public static Object[] VectorToArray(Vector vector, Class classOfObjects) {
		Object res[];
		if (vector != null) {
			int cont1;
			// Two passes: the first counts elements whose runtime class is exactly classOfObjects,
			// so subclasses are excluded and the array is sized exactly. For {"a", 1, "b"} with
			// String.class the result is an Object[] of length 2 holding "a" and "b".
			int numElements = 0;
			for (cont1 = 0; cont1 < vector.size(); cont1++) {
				Object object = vector.get(cont1);
				if (object.getClass() == classOfObjects)
					numElements++;
			}
			int index = 0;
			res = new Object[numElements];
			for (cont1 = 0; cont1 < vector.size(); cont1++) {
				Object object = vector.get(cont1);
				if (object.getClass() == classOfObjects) {
					res[index] = object;
					index++;
				}
			}
		} else {
			res = new Object[0];
		}
		return (res);
	}

	/**
	 * paramStringToMap: Convierte un texto con la siguiente estructura
	 * [parametro=valor]separador...[parametro=valor] en un mapa
	 */
	public static Map paramStringToMap(String text, char separador) {
		// Two-state parser: characters go to the key until an '=' switches to the value, and the
		// separator emits the pair and resets both builders. Every '=' is consumed as a switch, so
		// "a=x=y" yields value "xy"; with ';', "a=1;;b=2;c=" gives {a=1, b=2}, dropping empty
		// segments and pairs with an empty key or value.
		boolean onKey = true;
		boolean onValue = false;
		StringBuilder keyBuilder = new StringBuilder();
		StringBuilder valueBuilder = new StringBuilder();
		Map mapa = new HashMap();
		for (int cont1 = 0; cont1 < text.length(); cont1++) {
			char caract = text.charAt(cont1);
			if (caract == separador) {
				// A repeated key overwrites the earlier value, as HashMap.put replaces it.
				if ((keyBuilder.length() > 0) && (valueBuilder.length() > 0)) {
					String key = null;
					String value = null;
					if (keyBuilder.length() > 0)
						key = keyBuilder.toString();
					if (valueBuilder.length() > 0)
						value = valueBuilder.toString();
					mapa.put(key, value);
				}
				keyBuilder.setLength(0);
				valueBuilder.setLength(0);
				onKey = true;
				onValue = false;
			} else if (caract == '=') {
				onKey = false;
				onValue = true;
			} else if (onKey) {
				keyBuilder.append(caract);
			} else if (onValue) {
				valueBuilder.append(caract);
			}
		}
		// The final pair has no trailing separator, so it is flushed here under the same non-empty
		// rule.
		if ((keyBuilder.length() > 0) && (valueBuilder.length() > 0)) {
			String key = null;
			String value = null;
			if (keyBuilder.length() > 0)
				key = keyBuilder.toString();
			if (valueBuilder.length() > 0)
				value = valueBuilder.toString();
			mapa.put(key, value);
		}
		return (mapa);
	}

	/**
	 * mapToVector: Devuelve un vector con los valores de un mapa
	 */
	public static Vector mapToVector(Map mapa) {
		// Collects only the values, in the map's iteration order, which a HashMap leaves
		// unspecified; mapa must be non-null.
		Vector llista = new Vector();

		Iterator i = mapa.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			llista.add(entry.getValue());
		}
		return (llista);
	}

}
