/*
 * Tests XmlParserEx in two modes: given a Parseable it passes each node to the callback as path,
 * value and type, and given null it builds an XmlNode tree that can be queried by dotted path,
 * walked, written back as text and saved. Documents hang under a synthetic xmlParserExRootNode,
 * which query paths may include or leave out. Also covered are the prolog's version and encoding,
 * malformed input giving XML_ERROR, reuse after a failed parse, and the XmlUtils and XmlTagList
 * helpers.
 */
package cat.lib.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;
import cat.lib.properties.PropertiesEx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlParserExTest {
	/**
	 * ISO-8859-1 prolog, an attribute, two b elements, one of them holding é, and a trailing
	 * comment.
	 */
	private static final String DOC = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a x=\"1\">\n<b>caf\u00e9</b>\n<b>two</b><!-- c --></a>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A null Parseable makes the parser keep the tree; the bytes are encoded to match the declared
	 * ISO-8859-1.
	 */
	private static XmlParserEx parse(String xml, ErrorEx error) {
		XmlParserEx parser = new XmlParserEx(null);
		parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1)), error);
		return parser;
	}

	@Test
	public void reportsEachNodeToTheParseable() {
		final StringBuilder events = new StringBuilder();
		XmlParserEx parser = new XmlParserEx(new Parseable() {
			@Override
			public boolean onParse(String path, String value, int type) {
				// Logs each event as type, path with the root name shortened to R, and value.
				events.append(type).append(' ').append(path.replace("xmlParserExRootNode", "R")).append('=').append(value).append(';');
				// Returning false lets parsing go on.
				return false;
			}
		});
		ErrorEx error = new ErrorEx();
		parser.parse("<?xml version=\"1.1\"?><!-- hi --><a y=''><b>t</b><c/></a>", error);
		assertNull(error.getError());
		assertEquals("1.1", parser.getXmlVersion());
		// Types seen here: 0 synthetic root, 1 comment, 2 element, 3 attribute and 4 text; each
		// opening event is matched by a /name event at the same path, and an attribute's value
		// comes as text one level below it.
		assertEquals("0 =xmlParserExRootNode;1 R=hi;2 R=a;3 R.a=y;4 R.a.y=;3 R.a=/y;2 R.a=b;4 R.a.b=t;2 R.a=/b;"
				+ "2 R.a=c;2 R.a=/c;2 R=/a;0 =/xmlParserExRootNode;", events.toString());
		// In callback mode no tree is kept.
		assertNull(parser.getRootNode());
	}

	@Test
	public void buildsATreeThatCanBeSearchedAndWrittenBack() {
		ErrorEx error = new ErrorEx();
		XmlParserEx parser = parse(DOC, error);
		assertNull(error.getError());
		assertEquals("ISO-8859-1", parser.getXmlEncoding());
		// The path may start at the first real element; the first b matches.
		assertEquals("caf\u00e9", parser.getNodeValue("a.b"));
		// The search continues from the last match to the next node with the same path and gives
		// null when none remain.
		XmlNode second = parser.searchNextNode();
		assertEquals("two", parser.getFirstChildValue(second));
		assertNull(parser.searchNextNode());
		assertEquals("1", parser.getNodeValue("xmlParserExRootNode.a.x"));
		// Paths are case-sensitive until setCaseSensitive(false).
		assertNull(parser.getNodeValue("a.B"));
		parser.setCaseSensitive(false);
		assertEquals("caf\u00e9", parser.getNodeValue("A.B"));

		XmlNode a = parser.getRootNode().getFirstChild();
		// A node's path names its ancestors only, and b lies two levels below the synthetic root.
		assertEquals("xmlParserExRootNode.a", second.getPath());
		assertEquals(2, second.getDeep());
		// Attributes are stored as children of their element.
		assertEquals("ATTRIBUTE", a.getChild("X").getTypeDescription());
		assertEquals("COMMENT", a.getLastChild().getTypeDescription());
		// The comment is a's last child, right after the second b.
		assertEquals(second, a.getLastChild().getPreviousBrother());
		assertEquals("1", parser.getNextNode().getNextNode().getNextNode().getValue());

		// Pretty output uses CRLF, two spaces of indent per level, puts text on its own line,
		// keeps attributes inline, writes a space before ?> and puts spaces around the comment
		// text.
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\r\n<a x=\"1\">\r\n  <b>\r\n    caf\u00e9\r\n  </b>"
				+ "\r\n  <b>\r\n    two\r\n  </b>\r\n  <!-- c -->\r\n</a>";
		assertEquals(xml, parser.generate(true));
		// Writing a single node gives only its content, a CRLF then the text.
		assertEquals("\r\ntwo", parser.generate(second));
		// The compact output parses back into a tree that pretty-prints the same.
		XmlParserEx again = parse(parser.generate(), error);
		assertEquals(xml, again.generate(true));
		assertNull(error.getError());
	}

	@Test
	public void savesAndLoadsFiles() {
		ErrorEx error = new ErrorEx();
		String file = new File(tmp.getRoot(), "d.xml").getPath();
		// Saves the parsed tree and reads it back from the file.
		parse(DOC, error).saveToFile(file, error);
		XmlParserEx parser = new XmlParserEx(null);
		parser.parseFromFile(file, error);
		assertNull(error.getError());
		assertEquals("caf\u00e9", parser.getNodeValue("a.b"));
		// A document parsed from a String with no prolog still saves and reloads ó intact.
		XmlParserEx utf = new XmlParserEx(null);
		utf.parse("<a>Canig\u00f3</a>", error);
		utf.saveToFile(file, error);
		parser.parseFromFile(file, error);
		assertEquals("Canig\u00f3", parser.getNodeValue("a"));
		// A missing file gives IOEXCEPTION.
		parser.parseFromFile(file + ".none", error);
		assertEquals("IOEXCEPTION", error.getError());
	}

	@Test
	public void rejectsMalformedDocuments() {
		// A wrong closing tag, an unclosed element, two top-level elements, an unquoted value, a
		// missing '=', a processing instruction inside an element, an attribute on a closing tag
		// and a stray '<'.
		String[] bad = { "<a></b>", "<a>", "<a/><b/>", "<a x=1/>", "<a x \"1\"/>", "<a><?p x?></a>", "<a></a x=\"1\">", "<a><<b/></a>" };
		for (String xml : bad) {
			ErrorEx error = new ErrorEx();
			new XmlParserEx(null).parse(xml, error);
			assertEquals(xml, "XML_ERROR", error.getError());
		}
		ErrorEx error = new ErrorEx();
		XmlParserEx parser = new XmlParserEx(null);
		// With case ignored, a closing tag may differ in case from its opening tag.
		parser.setCaseSensitive(false);
		parser.parse("<a></A>", error);
		assertNull(error.getError());
	}

	@Test
	public void encodesTextAndNamesTags() {
		// Each & is escaped, even one that already starts an entity, and so is <, while > is left
		// as it is.
		assertEquals("a &amp;lt; &lt;b>", XmlUtils.encodeXml("a &lt; <b>"));
		ErrorEx error = new ErrorEx();
		// Tag names come from the properties entry name=n.
		XmlTagList tags = new XmlTagList(new PropertiesEx(new ByteArrayInputStream("name=n\n".getBytes(StandardCharsets.ISO_8859_1)), true, error));
		tags.addTag(" age ", " years ");
		tags.addTag("name", "other");
		tags.addTag("alias", "N");
		// Keys are trimmed, and the later addTag for name does not replace n from the properties.
		assertEquals("<n>Ann</n>", tags.getXmlTag(" name ", "Ann"));
		assertEquals("<years>7</years>", tags.getXmlTag("age", 7));
		assertEquals("</n>", tags.getXmlCloseTag("name"));
		// The alias mapped to N is not stored, and getCloseTag still puts '/' before the null it
		// gets.
		assertNull(tags.getTag("alias"));
		assertEquals("/null", tags.getCloseTag("alias"));
		assertFalse(tags.getTagList().containsKey("alias"));
		// The list holds the stored value in upper case, though the tag is written in lower case.
		assertTrue(tags.getTagList().containsValue("YEARS"));
		// Without properties, addTag stores the name as given.
		XmlTagList empty = new XmlTagList();
		empty.addTag("age", "years");
		assertEquals("years", empty.getTag("age"));
	}

	@Test
	public void readsLfLinesCommentsDoctypesAndSingleQuotedEncodings() {
		ErrorEx error = new ErrorEx();
		// Single-quoted prolog values, a DOCTYPE, a line break inside the start tag and one inside
		// text, which is read as a space.
		XmlParserEx parser = parse("<?xml version='1.0' encoding='ISO-8859-1'?>\n<!DOCTYPE a>\n<a\nx=\"1\"><!--hi there--><b>two\ncaf\u00e9</b></a>", error);
		assertNull(error.getError());
		assertEquals("1", parser.getNodeValue("a.x"));
		assertEquals("two caf\u00e9", parser.getNodeValue("a.b"));
		// Compact output still puts each node on its own CRLF line, with no indent, keeps the
		// DOCTYPE and writes the prolog with double quotes.
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\r\n<!DOCTYPE a>\r\n<a x=\"1\">\r\n<!-- hi there -->"
				+ "\r\n<b>\r\ntwo caf\u00e9\r\n</b>\r\n</a>", parser.generate());
	}

	@Test
	public void stopsWhenAskedAndStartsAfreshAfterAnError() {
		final StringBuilder events = new StringBuilder();
		XmlParserEx parser = new XmlParserEx(new Parseable() {
			@Override
			public boolean onParse(String path, String value, int type) {
				events.append(value).append(';');
				// Returning true for b stops the parse: no text, closing events or c follow, only
				// the closing of the synthetic root.
				return value.equals("b");
			}
		});
		parser.parse(new ByteArrayInputStream("<a>\n<b>\n</b><c/>\n</a>".getBytes(StandardCharsets.ISO_8859_1)), new ErrorEx());
		assertEquals("xmlParserExRootNode;a;b;/xmlParserExRootNode;", events.toString());

		XmlParserEx reused = new XmlParserEx(null);
		// The unclosed document fails, and the next parse starts from an empty tree, so c is the
		// first child.
		reused.parse("<a><b>", new ErrorEx());
		ErrorEx error = new ErrorEx();
		reused.parse("<c/>", error);
		assertNull(error.getError());
		assertEquals("c", reused.getRootNode().getFirstChild().getValue());
	}
}
