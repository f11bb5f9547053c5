/*
 * Checks PropertiesEx loading from a stream or file, with keys matched with or without case, typed
 * getters, value lookups and saving back to disk; load and save problems set PROPERTYS_ERROR on
 * the given ErrorEx.
 */
package cat.lib.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesExTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The text is fed as ISO-8859-1 bytes, the encoding of a properties stream.
	 */
	private static PropertiesEx load(String text, boolean caseSensitive, ErrorEx error) {
		return new PropertiesEx(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)), caseSensitive, error);
	}

	@Test
	public void readsTypedValuesFromTheCallersText() {
		ErrorEx error = new ErrorEx();
		PropertiesEx props = load("Count = 42\nrate=2.5\non=true\nname=Ann\nalias=ANN\nempty=\n", false, error);
		assertNull(error.getError());
		// With case-insensitive keys, "Count" answers to count, COUNT and Count; the spaces around
		// "=" are trimmed.
		assertEquals(42, props.getPropertyAsInteger("count"));
		assertEquals(42, props.getPropertyAsShort("COUNT"));
		assertEquals(42, props.getPropertyAsByte("Count"));
		assertEquals(2.5, props.getPropertyAsDouble("rate"), 0);
		assertEquals(2.5f, props.getPropertyAsFloat("rate"), 0);
		assertTrue(props.getPropertyAsBoolean("on"));
		assertEquals("", props.getProperty("empty", "d"));
		assertEquals("d", props.getProperty("none", "d"));
		// Values are compared ignoring case by default, and exactly when true is passed, so name
		// and alias both hold "ann".
		assertTrue(props.containsValue("ann"));
		assertFalse(props.containsValue("ann", true));
		assertEquals(2, props.getPropertyKeys("ann").size());
		// The exact lookup for "Ann" finds name only, as alias holds "ANN".
		assertEquals("name", props.getPropertyKey("Ann", true));
		assertNull(props.getPropertyKey("Bob"));

		PropertiesEx exact = load("Count=1", true, error);
		assertNull(exact.getProperty("count"));
		assertTrue(exact.containsKey("Count"));
		// A null stream sets PROPERTYS_ERROR.
		new PropertiesEx((java.io.InputStream) null, true, error);
		assertEquals("PROPERTYS_ERROR", error.getError());
	}

	@Test
	public void savesAndReloadsAFile() {
		ErrorEx error = new ErrorEx();
		PropertiesEx props = load("a=1", true, error);
		props.setProperty("b", "caf\u00e9 = x");
		// A null value is read back as an empty string.
		props.setProperty("c", null);
		props.setProperty("d", "5 \u20ac");
		props.setProperty(null, "x");
		String file = new File(tmp.getRoot(), "sub/p.properties").getPath();
		// Saving creates the missing sub folder; the later save with no path writes again to that
		// same file.
		props.save(file, error);
		props.setProperty("a", "2");
		props.save(error);
		PropertiesEx read = new PropertiesEx(file, true, error);
		assertNull(error.getError());
		assertEquals("2", read.getProperty("a"));
		// The é, the "=" and the euro sign come back unchanged after the save and reload.
		assertEquals("caf\u00e9 = x", read.getProperty("b"));
		assertEquals("", read.getProperty("c"));
		assertEquals("5 \u20ac", read.getProperty("d"));
		// A missing file sets PROPERTYS_ERROR.
		new PropertiesEx(file + ".none", true, error);
		assertEquals("PROPERTYS_ERROR", error.getError());
	}
}
