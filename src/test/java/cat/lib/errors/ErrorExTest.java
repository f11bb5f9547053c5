/*
 * Checks how ErrorEx stacks several errors, each with "KEY: value" params, and renders them as
 * plain text, XML and HTML.
 */
package cat.lib.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorExTest {
	@Test
	public void collectsErrorsAndTheirParams() {
		ErrorEx error = new ErrorEx();
		assertEquals("<result>OK</result>", error.toString());
		// The code and params are trimmed; a param with no colon, such as "plain", has no key.
		error.setError(" CAST_ERROR ", "VALUE: a<b ", "plain");
		error.setError("SECOND", "VALUE: 2");
		error.addParam("NAME: x");
		assertEquals("SECOND", error.getError());
		// Params are looked up in the first error, so VALUE gives "a<b" and not "2", and NAME,
		// added only to the second error, gives "".
		assertEquals("a<b", error.getErrorParam("VALUE"));
		assertEquals("", error.getErrorParam("NAME"));
		assertEquals("ERROR: SECOND\nVALUE: 2\nNAME: x", error.getErrorMessage());
		// getErrorMessage alone shows only the last error; with true it runs all of them together,
		// with no break after "plain".
		assertEquals("ERROR: CAST_ERROR\nVALUE: a<b\nplainERROR: SECOND\nVALUE: 2\nNAME: x", error.getErrorMessage(true));
		assertTrue(error.getXmlErrorMessage(true).startsWith("<result>ERROR</result><code>CAST_ERROR</code><value>a&lt;b</value><plain></plain><r"));
		assertEquals("<p>[ERROR: CAST_ERROR]<BR>\n[VALUE: a<b]<BR>\n[plain]<BR></p>", error.getHtmlErrorMessage());
		// A null code adds nothing, and after clearErrors addParam has no error to attach to, so
		// the message stays empty.
		error.setError(null, "ignored");
		error.clearErrors();
		assertNull(error.getError());
		error.addParam("ignored");
		assertEquals("", error.getErrorMessage());
	}
}
