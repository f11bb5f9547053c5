/*
 * Exercises SetUtils lookups of chars and strings in strings, varargs, arrays, vectors and
 * collections, and its conversions between parameter strings, maps, vectors and arrays.
 */
package cat.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.Test;

public class SetUtilsTest {
	@Test
	public void findsCharsAndStrings() {
		// The flag false makes the match ignore case, so C is found at index 2 of "abc"; with true
		// the search fails.
		assertEquals(2, SetUtils.searchCharIn('C', false, "abc"));
		assertEquals(-1, SetUtils.searchCharIn('C', true, 'a', 'c'));
		// A null array gives -1.
		assertEquals(-1, SetUtils.searchCharInArray('a', true, null));
		assertEquals(1, SetUtils.searchStringInArray("B", false, new String[] { "a", "b" }));
		assertFalse(SetUtils.stringIn("B", true, "a", "b"));
		// The vector entry " abc" still matches abc despite its leading space.
		assertTrue(SetUtils.stringInVector("abc", new Vector<String>(Arrays.asList("x", " abc")), true));
		assertFalse(SetUtils.stringInVector("ABC", new Vector<String>(Arrays.asList(" abc")), false));
	}

	@Test
	public void convertsMapsAndVectors() {
		// Keys with an empty value are skipped, so a=1;b=;c=3 gives 2 entries.
		Map map = SetUtils.paramStringToMap("a=1;b=;c=3", ';');
		assertEquals(2, map.size());
		assertEquals("3", map.get("c"));
		// With false the key lookup ignores case and A finds a; with true it needs the exact key
		// and finds nothing.
		assertEquals("1", SetUtils.getMapValue("A", map, false));
		assertNull(SetUtils.getMapValue("A", map, true));
		Vector vector = new Vector(Arrays.asList("x", 1, "y"));
		// With a class given, only elements of that type are kept, so the Integer 1 is dropped.
		assertArrayEquals(new Object[] { "x", "y" }, SetUtils.VectorToArray(vector, String.class));
		assertEquals(3, SetUtils.VectorToArray(vector).length);
		Map<String, String> one = new HashMap<String, String>();
		one.put("k", "v");
		// The vector holds the map's values.
		assertEquals("v", SetUtils.mapToVector(one).get(0));
		// Map entries match by their value.
		assertEquals("v", SetUtils.stringInCollection("v", one.entrySet(), true));
		// The matching element is returned as stored, leading space included.
		assertEquals(" b", SetUtils.stringInCollection("b", Arrays.asList("a", " b"), true));
		assertEquals("Vb", SetUtils.stringInCollection("vB", Arrays.asList("a", "Vb"), false));
	}
}
