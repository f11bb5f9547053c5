/*
 * Covers ParamsList, which splits text into parameters on a separator while keeping quoted parts
 * whole and can edit and rejoin them, and StringsList, which splits text into lines.
 */
package cat.lib.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParamsListTest {
	@Test
	public void splitsParamsKeepingLiterals() {
		// Spaces around each parameter are trimmed, the quoted 'a,b' keeps its comma and quotes,
		// and the trailing empty parameter is not counted, leaving 4.
		ParamsList params = new ParamsList(" 7 , 'a,b' ,2.5, yes,", ',');
		assertEquals(4, params.paramCount());
		assertEquals(7, params.intValue(0));
		assertEquals("'a,b'", params.getParam(1));
		assertEquals(2.5, params.doubleValue(2), 0.0);
		assertTrue(params.booleanValue(3));
		// Indexes past the end give null as text and 0 as an int.
		assertNull(params.getParam(4));
		assertEquals(0, params.intValue(9));
		assertEquals("7,'a,b',2.5,yes", params.getText());
	}

	@Test
	public void editsParams() {
		ParamsList params = new ParamsList(';');
		params.addParam("a");
		params.addParam(null);
		params.addParam("b");
		params.setParam(0, "x");
		// setParam and removeParam ignore indexes past the end, such as 5 and 7.
		params.setParam(5, "y");
		params.removeParam(1);
		params.removeParam(7);
		assertEquals("x", params.getText());
		// With a space separator, repeated spaces between parameters make no empty ones, while the
		// two spaces inside the quotes are kept.
		params.setText("a b  'c  d'", ' ');
		assertEquals(3, params.paramCount());
		assertEquals("'c  d'", params.getParam(2));
		// With the third argument false, the unclosed quote does not join 'b and c, so three
		// parameters are found.
		assertEquals(3, new ParamsList("a,'b,c", ',', false).paramCount());
	}

	@Test
	public void splitsLines() {
		// Lines keep their spaces while auto-trim is off, and the break inside double quotes still
		// splits, giving 4 lines: " a ", "", "b and c with their quotes.
		StringsList lines = new StringsList(" a \n\n\"b\nc\"", false);
		assertEquals(4, lines.size());
		assertEquals(" a ", lines.getLine(0));
		assertEquals("", lines.getLine(1));
		lines.setAutoTrim(true);
		assertEquals("a", lines.getLine(0));
		// The last line is replaced by d, e is appended and the empty line removed; auto-trim then
		// turns " a " into a in the text.
		lines.setLastLine("d");
		lines.add("e");
		lines.remove(1);
		assertEquals("a\n\"b\nd\ne", lines.getText());
		lines.setText(null);
		assertEquals(0, lines.size());
	}
}
