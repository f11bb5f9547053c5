/*
 * Reads XML text from a string, stream or file with a character-by-character state machine, and
 * builds an XmlNode tree, reports each node to a Parseable, or both. A parse runs startParseXml,
 * then parseXml once per chunk, then endParseXml; the flags and buffers kept in fields carry a
 * tag, literal or comment from one chunk to the next. addLabel keeps a dot-separated path of open
 * names under a pseudo-root, checks that end tags match, and links new nodes under currentNode.
 * generateXml walks the tree back to text, and the search and navigation methods move the same
 * currentNode cursor. Errors go into the ErrorEx and stop the scanning loop at the next character.
 */
package cat.lib.xml;

import cat.lib.errors.ErrorEx;
import cat.lib.files.DataFile;
import cat.lib.files.TextFile;
import cat.lib.strings.ParamsList;
import cat.lib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class XmlParserEx
	{
	// XmlParserEx: Es el parser propio para leer ficheros Xml
	// Tipos de nodo: 0 raiz, 1 comentario, 2 etiqueta, 3 atributo, 4 literal, 5 doctype

	private static final String XML_ERROR = "XML_ERROR";

	/**
	 * Set from the Parseable's onParse return value; true ends the scanning loop early and stays
	 * true until the next startParseXml.
	 */
	private boolean complited;
	/**
	 * Full dotted path, starting with the pseudo-root name and passed through
	 * StringUtils.lowerCase, that searchNextNode compares against each node's path plus value.
	 */
	private String searchPath;
	private final char CR = (char)13;
	private final char LF = (char)10;
	/**
	 * Name of the pseudo-element opened before the document and closed at the end, so every
	 * top-level element sits beneath one tree root and every path string starts with it.
	 */
	private final String ROOT_NODE_NAME = "xmlParserExRootNode";
	private final String DEFAULT_ENCODING = "utf-8";
	/**
	 * Number of bytes sniffed from the start of a stream for an encoding declaration; a
	 * declaration not closed by '>' within these bytes falls back to DEFAULT_ENCODING.
	 */
	private final int HEADER_SIZE = 100;

	/**
	 * Receives each node through onParse; when null, the tree is the only output.
	 */
	private Parseable parseableObject = null;

	/**
	 * Stack of the currently open element and attribute names; its dotted text is the path passed
	 * to onParse.
	 */
	private ParamsList  path = new ParamsList('.');
	private XmlNode rootNode = null;
	/**
	 * Node that new nodes are attached under during a parse; outside a parse it is the cursor used
	 * by the navigation and search methods.
	 */
	private XmlNode currentNode = null;
	/**
	 * Name of the first element opened directly under the pseudo-root; a second such element
	 * raises the single top-level element error.
	 */
	private String topLabel = null;
	/**
	 * Position used in error messages; line counts CR characters, and both restart at zero on
	 * every parseXml call, so positions are relative to the chunk being scanned.
	 */
	private int  line = 0, col = 0;
	/**
	 * Scanner state: onLabel inside '<...>', onOrder while reading the tag name, onAttribute while
	 * reading an attribute name, onValue while a quoted value is due, foundEqual once '=' was
	 * seen, added once an attribute emitted the opening label, closeTag and autoCloseTag for end
	 * and self-closing tags, onXml for the declaration, and onLiteral, onComment and onDocType for
	 * text read verbatim.
	 */
	private boolean closeTag = false, autoCloseTag = false, added = false, onLabel = false, onOrder = false, onAttribute = false, onValue = false,
		onLiteral = false, onComment = false, onDocType = false, onXml = false, foundEqual = false;
	private char caract = '\0', nextCaract = '\0', literalChar = '\0';
	/**
	 * order holds the tag name, param the attribute name, value the element text or attribute
	 * value, and literal the characters read verbatim until literalChar.
	 */
	private StringBuffer order = null, param = null, value = null, literal = null;
	private boolean caseSensitive, createXmlTree;
	/**
	 * Written into the header by generateXml; a parsed declaration overwrites them, and they are
	 * not reset between parses.
	 */
	private String xmlVersion, xmlEncoding;

	// -----  Constructors ---------------------------------------------------------------------------------------------------
	public XmlParserEx(Parseable parseableObject)
		{
		this.parseableObject = parseableObject;
		caseSensitive = true;
		// Without a Parseable the tree is the only output, so it is always built; with one it
		// stays off until setCreateXmlTree turns it on.
		createXmlTree = (parseableObject == null ? true : false);
		xmlVersion = "1.0";
		xmlEncoding = DEFAULT_ENCODING;
		}

	// -----  Interfaz Privado -----------------------------------------------------------------------------------------------
	private String processEncodingLine(String text)
		{
		String res = null;
		String textTrim;

		// Returns null unless the trimmed text starts with "<?xml" and ends with '>'; in that case
		// it takes the encoding value written in double quotes, or in single quotes when the first
		// lookup comes back empty.
		if (text != null)
			{
			textTrim = text.trim();
			if (textTrim.length() > 0)
				if (StringUtils.copy(textTrim, 5).equals("<?xml"))
					if (textTrim.charAt(textTrim.length() - 1) == '>')
						{
						res = StringUtils.copy(textTrim, "encoding=\"", "\"", false, false);
						// The value may also be written in single quotes.
						if (res.length() == 0)
							res = StringUtils.copy(textTrim, "encoding='", "'", false, false);
						}
			}

		return res;
		}

	private String processEncodingLine(byte[] taula)
		{
		StringBuilder text = new StringBuilder(taula.length);
		char caract;
		boolean eol = false;
		int cont1;

		// Each byte is cast straight to a char, so the declaration is recognised only when written
		// in single-byte ASCII characters, and the scan stops at the first CR or LF, so only the
		// first line is checked.
		for (cont1 = 0; cont1 < taula.length && !eol; cont1++)
			{
			caract = (char)taula[cont1];
			if (caract != CR && caract != LF)
				text.append(caract);
			else eol = true;
			}

		return processEncodingLine(text.toString());
		}

	private Reader getReader(InputStream inp, ErrorEx error)
		{
		StringBuilder text = new StringBuilder();
		Reader res = null;
		String encoding = null;
		byte[] header;

		if (inp != null)
			{
			// Se intenta identificar el encoding
			try
				{
				// mark and reset need a stream that supports them, so a plain stream is wrapped
				// first; the reset rewinds to the start so the Reader still sees the declaration.
				if (!(inp instanceof BufferedInputStream))
					inp = new BufferedInputStream(inp);
				inp.mark(HEADER_SIZE);
				header = new byte[HEADER_SIZE];
				// read may return fewer bytes than HEADER_SIZE; the rest of the array stays zero,
				// and trim in the String overload removes those trailing zero characters.
				inp.read(header, 0, HEADER_SIZE);
				inp.reset();

				encoding = processEncodingLine(header);
				// On an unsupported encoding the error is recorded and null is returned, and
				// parse(InputStream) then skips parsing because the error is set.
				if (StringUtils.isEmpty(encoding)) encoding = DEFAULT_ENCODING;
				res = new InputStreamReader(inp, encoding);
				}
			catch (UnsupportedEncodingException ex)
				{
				error.setError("IOEXCEPTION", "ACTION:SET_XML_DOCUMENT", "TRACE:XmlParserEx.setXmlDocument",
					"DESCRIPTION: No se ha podido identificar la codificación", "CODIFICACION:" + encoding, "MESSAGE:" + ex.getMessage());
				}
			catch (IOException ex)
				{
				error.setError("IOEXCEPTION", "ACTION:SET_XML_DOCUMENT", "TRACE:XmlParserEx.setXmlDocument",
					"DESCRIPTION: No se ha podido leer el fichero XML", "MESSAGE:" + ex.getMessage());
				}
			}

		return res;
		}

	private void addLabel(String value, int type, boolean closeTag, boolean acceptEmptyValues, ErrorEx error)
		{
		boolean createNode;
		String lastLabel;
		XmlNode newNode;

		value = StringUtils.blankAdv(value);
		// Values that are empty after StringUtils.blankAdv are dropped, unless acceptEmptyValues
		// is set; only the attribute-data call sets it, so x="" still yields a data node.
		if (value.length() > 0 || acceptEmptyValues)
			{
			createNode = true;
			// Name of the innermost open label, used to match an end tag.
			lastLabel = path.getParam(path.paramCount() - 1);

			if (type == XmlNode.LABEL_NODE || type == XmlNode.ATTRIBUTE_NODE || type == XmlNode.ROOT_NODE)
				{
				// Only an opening label made while the path holds just the pseudo-root is a
				// top-level element; the startParseXml call itself runs on an empty path, so it
				// never sets topLabel.
				if (!closeTag && path.toString().equalsIgnoreCase(ROOT_NODE_NAME))
					{
					if (topLabel != null)
						error.setError(XML_ERROR, "ACTION:ADD_LABEL", "TRACE:XmlParserEx.addLabel",
							"DESCRIPTION: Documento Xml erroneo",
							"SINTAX_ERROR: SÓLO SE ADMITE UN ELEMENTO DE NIVEL SUPERIOR " + "[LINE: " + line + " COL :" + col + "]");
					topLabel = value;
					}
				// An end tag creates no node, pops the path before the notification so onParse
				// sees the parent path, and reports its value with a leading '/'. For example,
				// closing b in <a><b> reports the path ending in ".a" and the value "/b".
				if (closeTag)
					{
					if (!StringUtils.equals(lastLabel, value, caseSensitive))
						error.setError(XML_ERROR, "ACTION:ADD_LABEL", "TRACE:XmlParserEx.addLabel",
							"DESCRIPTION: Documento Xml erroneo",
							"SINTAX_ERROR: LA ETIQUETA DE FIN '" + value + "' NO COINCIDE CON LA ETIQUETA DE INICIO '" + lastLabel + "' " +
							"[LINE: " + line + " COL :" + col + "]");
					createNode = false;
					value = "/" + value;
					path.removeParam(path.paramCount() - 1);
					}
				}

			// Se notifica el nodo al objeto que recibe el parseo
			if (parseableObject != null)
				complited = parseableObject.onParse(path.toString(), value, type);
			// Se almacena el nodo en el arbol
			if (createNode && createXmlTree)
				{
				newNode = new XmlNode(value, type);
				newNode.setParent(currentNode);
				if (rootNode == null) rootNode = newNode;
				currentNode = newNode;
				}

			if ((type == XmlNode.LABEL_NODE || type == XmlNode.ATTRIBUTE_NODE || type == XmlNode.ROOT_NODE) && !closeTag)
				path.addParam(value);
			// Data, comment and doctype nodes are passed with closeTag true, so each one is
			// created and currentNode steps straight back to its parent, leaving it a leaf. For
			// example, <a x="1"> gives a, then x under a, then "1" under x.
			if (closeTag && currentNode != null)
				currentNode = currentNode.parent;
			}
		}

	private void addLabel(String value, int type, boolean closeTag, ErrorEx error)
		{
		addLabel(value, type, closeTag, false, error);
		}

	private void startParseXml(ErrorEx error)
		{
		topLabel = null;
		rootNode = null;
		currentNode = null;
		complited = false;
		path.clear();
		// The pseudo-root is opened first so that every element of the document nests under it;
		// endParseXml closes it.
		addLabel(ROOT_NODE_NAME, XmlNode.ROOT_NODE, false, error);

		closeTag = false; autoCloseTag = false; added = false; onLabel = false; onOrder = false; onAttribute = false; onValue = false;
		onLiteral = false; onComment = false; onDocType = false; onXml = false; foundEqual = false;
		caract = '\0'; nextCaract = '\0'; literalChar = '\0';
		// Fresh buffers for each parse, so leftovers from a parse that stopped on an error are not
		// carried into the next one.
		order = new StringBuffer(); param = new StringBuffer(); value = new StringBuffer(); literal = new StringBuffer();
		}

	private void endParseXml(ErrorEx error)
		{
		String lastTag;

		// Closing the pseudo-root checks that everything else was closed: with <a> left open, the
		// end-tag check compares the pseudo-root name with "a" and records a mismatch.
		if (error.getError() == null) addLabel(ROOT_NODE_NAME, XmlNode.ROOT_NODE, true, error);
		lastTag = path.toString();
		if (error.getError() == null && lastTag.length() > 0)
			error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
				"DESCRIPTION: Documento Xml erroneo",
				"SINTAX_ERROR: LA ETIQUETA \"" + lastTag + "\" NO SE HA CERRADO [LINE: " + line + " COL :" + col + "]");
		// Clears the cursor, so navigation must begin again with getRootNode or searchFirstNode.
		currentNode = null;
		}

	/**
	 * Parser state (flags, buffers, path) persists across calls, so parse(InputStream) can feed
	 * the document one line at a time and a tag, literal or comment may span lines; a stop asked by
	 * the Parseable holds for the later lines too. Only line and col are reset here; the rest is
	 * reset by startParseXml.
	 */
	private void parseXml(String text, ErrorEx error)
		{
		line = 0; col = 0;
		int cont1 = 0;

		while (cont1 < text.length() && error.getError() == null && !complited)
			{
			caract = text.charAt(cont1);
			if (cont1 + 1 < text.length())
				nextCaract = text.charAt(cont1 + 1);
			else
				nextCaract = '\0';
			// Lines are counted on CR only, so LF-only text leaves line at zero.
			if (caract == CR)
				{
				line++;
				col = 0;
				}

			if (!onLiteral && !onComment && !onDocType)
				{
				// Outside literals, control characters such as CR, LF and tab become spaces and
				// act as separators; inside literals, comments and doctypes they are kept as they
				// are.
				if (caract < ' ') caract = ' ';

				if (onLabel)
					{
					switch (caract)
						{
						case '\0':
							break;
						case ' ':
							// A space ends the tag name, and the name then picks the mode: "?xml"
							// starts the declaration, "!DOCTYPE" starts doctype text, and a space
							// before any name, as in "< a>", is an error.
							if (onOrder)
								{
								if (order.length() > 0)
									{
									onOrder = false;
									onAttribute = true;
									foundEqual = false;
									param.setLength(0);

									if (order.charAt(0) == '?')
										{
										if (order.toString().equalsIgnoreCase("?xml"))
											onXml = true;
										else
											error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
												"DESCRIPTION: Documento Xml erroneo",
												"SINTAX_ERROR: UN NOMBRE CONTENÍA UN CARACTER NO VÁLIDO [LINE: " + line + " COL :" + col + "]");
										}
									if (order.charAt(0) == '!')
										{
										if (StringUtils.copy(order.toString(), 0, 3).equalsIgnoreCase("!--"))
											{
											onComment = true;
											literalChar = '\uffff';
											}
										if (order.toString().equalsIgnoreCase("!DOCTYPE"))
											{
											onDocType = true;
											literalChar = '\uffff';
											}
										if (!onDocType && !onComment)
											error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
												"DESCRIPTION: Documento Xml erroneo",
												"SINTAX_ERROR: UN NOMBRE CONTENÍA UN CARACTER NO VÁLIDO [LINE: " + line + " COL :" + col + "]");
										}
									}
								else
									error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
										"DESCRIPTION: Documento Xml erroneo",
										"SINTAX_ERROR: NO SE ADMITEN ESPACIOS EN BLANCO EN ESTA UBICACIÓN [LINE: " + line + " COL :" + col + "]");
								}
							// A space after an attribute name moves on to expect '=', so x ="1" is
							// accepted.
							if (param.length() > 0 & onAttribute)
								{
								onAttribute = false;
								onValue = true;
								}
							break;
						case '?':
							// '?' is allowed only as the first name character or right before '>',
							// as in <?xml ...?>.
							if (order.length() != 0 && nextCaract != '>')
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: SE ESPERABA EL CARACTER \">\" [LINE: " + line + " COL :" + col + "]");
							autoCloseTag = true;
							if (order.length() == 0)
								order.append(caract); // <?xml version='1.0' encoding='utf-8'?>
							break;
						case '<':
							error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
								"DESCRIPTION: Documento Xml erroneo",
								"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
							break;
						case '!':
							if (order.length() != 0)
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
							autoCloseTag = true;
							order.append(caract); // <!DOCTYPE definition >
							break;
						case '/':
							// '/' at the start of the name marks an end tag, as in </a>; right
							// before '>' it marks a self-closing tag, as in <a/>.
							if (order.length() != 0 && nextCaract != '>')
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: SE ESPERABA EL CARACTER \">\" [LINE: " + line + " COL :" + col + "]");
							closeTag = true;
							if (nextCaract == '>')
								autoCloseTag = true; // <order param1='patata' paramN2='pera'/>
							break;
						case '>':
							// '>' with no name, or after an attribute name still waiting for '='
							// or a quoted value, is an error.
							if (order.length() == 0 || onValue)
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
							if (onValue)
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: FALTA EL SIGNO IGUAL ENTRE EL ATRIBUTO Y EL VALOR [LINE: " + line + " COL :" + col + "]");
							if (onAttribute && param.length() > 0)
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: FALTA EL SIGNO IGUAL ENTRE EL ATRIBUTO Y EL VALOR [LINE: " + line + " COL :" + col + "]");
							// The declaration adds no node. When an attribute already emitted the
							// opening label (added), only the end label is still due: <a x="1"/>
							// emits a, x, "1" and /x at the closing quote, and /a here.
							if (!onXml)
								{
								if (autoCloseTag)
									{
									if (!added)
										addLabel(order.toString(), XmlNode.LABEL_NODE, false, error);
									addLabel(order.toString(), XmlNode.LABEL_NODE, true, error);
									}
								else
									{
									if (!added)
										addLabel(order.toString(), XmlNode.LABEL_NODE, closeTag, error);
									}
								}
							onLabel = false;
							break;
						case '=':
							// '=' is valid only after an attribute name; foundEqual then lets the
							// next quote open a literal.
							if (!onValue && !onAttribute)
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
							else
								{
								onValue = true;
								onAttribute = false;
								foundEqual = true;
								}
							break;
						case '"':
						case '\'':
							// The literal ends only at the same quote character, so a value in
							// single quotes may contain double quotes.
							if (foundEqual)
								{
								onLiteral = true;
								literalChar = caract;
								}
							else
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: FALTA EL SIGNO IGUAL ENTRE EL ATRIBUTO Y EL VALOR [LINE: " + line + " COL :" + col + "]");
							break;
						default:
							// Any other character while a value is due, as in x=1, is an error.
							if (onValue)
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
									"DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: SE ESPERABA UN LITERAL PERO NO SE ENCONTRARON LAS COMILLAS DE APERTURA " +
									"[LINE: " + line + " COL :" + col + "]");
							if (onOrder)
								order.append(caract);
							// A comment begins right after "<!--", whether or not a space follows.
							if (onOrder && order.toString().equals("!--"))
								{
								onOrder = false;
								onComment = true;
								literalChar = '\uffff';
								}
							// Attribute-name characters go into param; an end tag that carries
							// them, such as </a x>, is rejected here.
							if (onAttribute)
								{
								param.append(caract);
								if (closeTag)
									error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml",
										"DESCRIPTION: Documento Xml erroneo",
										"SINTAX_ERROR: LAS ETIQUETAS DE CIERRE NO PUEDEN TENER ATRIBUTOS [LINE: " + line + " COL :" + col + "]");
								}
							break;
						}
					}
				else
					{
					switch (caract)
						{
						case '\0':
							break;
						case '<':
							// Text read before a tag becomes a data leaf under the open element.
							// Text left at the end of a chunk stays in value and joins the next
							// chunk, with its line breaks turned into spaces.
							if (value.length() > 0)
								addLabel(value.toString(), XmlNode.DATA_NODE, true, error);
							onLabel = true;
							onOrder = true;
							onAttribute = false;
							onValue = false;
							closeTag = false;
							onComment = false;
							onXml = false;
							autoCloseTag = false;
							added = false;
							// Starting a tag clears all per-tag state; value is cleared only after
							// it has been flushed above.
							order.setLength(0);
							param.setLength(0);
							value.setLength(0);
							break;
						case '/':
						case '>':
						case '?':
						case '!':
						case '=':
						default:
							value.append(caract);
							break;
						}
					}
				}
			else
				{
				// The comment end is found by looking at the three characters of text ending here;
				// on "-->" the character is replaced by the sentinel literalChar, so the shared
				// end handling below runs.
				if (onComment)
					if (StringUtils.copy(text, cont1 - 2, 3).equals("-->"))
						caract = literalChar;
				// A doctype ends at its first '>', which is likewise replaced by the sentinel.
				if (onDocType)
					if (caract == '>')
						caract = literalChar;

				if (caract == literalChar)
					{
					onLiteral = false;
					// The collected literal moves into value; literal itself is emptied at the end
					// of this block.
					value.append(literal);
					// The closing quote of an attribute value emits the opening label once, then
					// the attribute, its value as a data leaf that may be empty, and the attribute
					// end, which leaves the path back at the element.
					if (onValue)
						{
						onValue = false;
						onAttribute = true;
						if (!onXml)
							{
							if (!added)
								{
								addLabel(order.toString(), XmlNode.LABEL_NODE, false, error);
								added = true;
								}
							addLabel(param.toString(), XmlNode.ATTRIBUTE_NODE, false, error);
							addLabel(value.toString(), XmlNode.DATA_NODE, true, true, error);
							addLabel(param.toString(), XmlNode.ATTRIBUTE_NODE, true, error);
							}
						else
							{
							// Inside the declaration only version and encoding are kept, and they
							// replace the values used by generateXml and saveToFile.
							if (param.toString().equalsIgnoreCase("version"))
								xmlVersion = value.toString();
							if (param.toString().equalsIgnoreCase("encoding"))
								xmlEncoding = value.toString();
							}
						param.setLength(0);
						value.setLength(0);
						}
					else
						{
						// For a comment or doctype this appends the sentinel itself, which the
						// copies below then drop.
						value.append(caract);
						}
					if (onComment)
						{
						String comment = value.toString();
						// For example, <!-- hi --> leaves " hi --" followed by the sentinel, and
						// dropping the last three characters gives " hi ".
						comment = StringUtils.copy(comment, 0, value.length() - 3);
						addLabel(comment, XmlNode.COMMENT_NODE, true, error);
						// The tag is finished, so plain-text scanning resumes after the comment.
						onLabel = false;
						onComment = false;
						param.setLength(0);
						value.setLength(0);
						}
					if (onDocType)
						{
						// Drops the end marker that replaced the closing '>'.
						String docType = StringUtils.copy(value.toString(), 0, value.length() - 1);
						addLabel(docType, XmlNode.DOCTYPE_NODE, true, error);
						onLabel = false;
						onDocType = false;
						param.setLength(0);
						value.setLength(0);
						}
					// Vaciar LITERAL
					literal.setLength(0);
					}
				else
					literal.append(caract);
				}

			cont1++;
			col++;
			} // while
		}

	private String generateXml(XmlNode node, boolean useTabs)
		{
		String res = "", tab = "";
		int deep, type, tabSpaces;
		boolean descent = false, closed = true;
		XmlNode nextNode, parent;

		// Only output that starts from rootNode gets the declaration header, built from xmlVersion
		// and xmlEncoding.
		if (node == rootNode)
			res += "<?xml version=\"" + xmlVersion + "\" encoding=\"" + xmlEncoding + "\" ?>";
		deep = node.getDeep();
		nextNode = node.getNextNode();
		// Only descendants of node are written: the walk stops at the first node whose depth is
		// not greater than node's, such as node itself when the walk climbs back to it.
		while (nextNode != null && nextNode.getDeep() > deep)
			{
			if (useTabs)
				{
				// Indentation is two spaces per level below the top element. A top element whose
				// path is just the pseudo-root name, with no dot, gets (0 - 1) * 2 + 2 = 0 spaces,
				// and its child, one dot deeper, gets 2.
				tabSpaces = (StringUtils.countChar(nextNode.getPath(), '.') - 1) * 2; // - 1 para Omitir el tag raiz.
				if (nextNode.getPath().length() > 0)
					tabSpaces += 2;
				tab = StringUtils.fillLeftSpaces("", tabSpaces);
				}

			type = nextNode.getType();
			// An element with children is written as "<name" and left open so its attributes can
			// follow; the '>' comes before the first node that is neither an attribute nor an
			// attribute's child.
			if (!closed)
				{
				parent = nextNode.parent;
				if (parent != null)
					if (parent.getType() != XmlNode.ATTRIBUTE_NODE && type != XmlNode.ATTRIBUTE_NODE)
						{
						res += ">";
						closed = true;
						}
				}

			switch (type)
				{
				case XmlNode.LABEL_NODE:
					if (!descent)
						{
						// An element with no children at all is written self-closed.
						if (nextNode.firstChild == null)
							{
							res += "\r\n" + tab + "<" + nextNode.getValue() + "/>";
							closed = true;
							}
						else
							{
							res += "\r\n" + tab + "<" + nextNode.getValue();
							closed = false;
							}
						}
					else
						{
						// Reached while climbing back (descent true), so the end tag is written
						// after all the children.
						res += "\r\n" + tab + "</" + nextNode.getValue() + ">";
						closed = true;
						}
					break;

				case XmlNode.ATTRIBUTE_NODE:
					// The attribute writes only " name="; its data child adds the quoted value,
					// and climbing back past the attribute writes nothing.
					if (!descent)
						res += " " + nextNode.getValue() + "=";
					break;

				case XmlNode.DATA_NODE:
					if (nextNode.getParent() != null)
						if (nextNode.getParent().getType() == XmlNode.ATTRIBUTE_NODE)
							{
							res += "\"" + nextNode.getValue() + "\"";
							break;
							}
					// Element text goes on its own indented line.
					res += "\r\n" + tab + nextNode.getValue();
					break;

				case XmlNode.COMMENT_NODE:
					res += "\r\n" + tab + "<!-- " + nextNode.getValue() + " -->";
					closed = true;
					break;

				case XmlNode.DOCTYPE_NODE:
					res += "\r\n" + tab + "<!DOCTYPE " + nextNode.getValue() + ">";
					closed = true;
					break;
				}

			// Depth-first walk: go to the first child unless returning from it, else to the next
			// sibling, else back up to the parent with descent set so that its end tag is written.
			if (!descent && nextNode.firstChild != null)
				{
				nextNode = nextNode.firstChild;
				}
			else
				{
				if (nextNode.nextBrother != null)
					{
					nextNode = nextNode.nextBrother;
					descent = false;
					}
				else
					{
					nextNode = nextNode.parent;
					descent = true;
					}
				}
			}

		return res;
		}

	// -----  Interfaz Publico -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------File 
	public synchronized void parse(String xml, ErrorEx error)
		{
		// A null string leaves the previous tree and state as they were.
		if (xml != null)
			{
			startParseXml(error);
			parseXml(xml, error);
			endParseXml(error);
			}
		}

	/**
	 * The stream is fed to parseXml one LF-terminated line at a time, the LF kept as in
	 * parse(String), and the parser state carries across the calls.
	 */
	public synchronized void parse(InputStream in, ErrorEx error)
		{
		Reader reader;
		int value;
		char caract;
		StringBuilder text = new StringBuilder();

		if (in != null)
			{
			// An encoding failure is recorded in error, and no parsing starts.
			reader = getReader(in, error);
			if (error.getError() == null)
				{
				startParseXml(error);
				try
					{
					value = reader.read();
					while (value != -1)
						{
						caract = (char)value;
						if (caract == LF)
							{
							parseXml(text.toString() + LF, error);
							text.setLength(0);
							}
						else
							text.append(caract);
						value = reader.read();
						}
					// A last line without an LF is parsed as it is.
					if (text.length() > 0)
						parseXml(text.toString(), error);
					}
				catch (IOException ex)
					{
					error.setError("IOEXCEPTION", "ACTION:SET_XML_DOCUMENT", "TRACE:XmlParserEx.setXmlDocument",
						"DESCRIPTION: No se ha podido leer el fichero XML", "MESSAGE:" + ex.getMessage());
					}
				// After a read failure this still runs, but with the error set it skips the root
				// closing and the unclosed check, and only clears the cursor.
				endParseXml(error);
				}
			}
		}

	public synchronized void parseFromFile(String fileName, ErrorEx error)
		{
		DataFile file = new DataFile();

		file.reset(fileName, error);
		// The stream is parsed only when the file opened without error; after that the file is
		// closed whatever the parse recorded.
		if (error.getError() == null)
			{
			parse(file.readAsStream(), error);
			file.close(error);
			}
		}

	public synchronized String generate(boolean useTabs)
		{
		// Needs a tree from an earlier parse; rootNode is set only when that parse built one.
		return generateXml(rootNode, useTabs);
		}

	public synchronized String generate()
		{
		return generate(false);
		}

	public synchronized String generate(XmlNode node, boolean useTabs)
		{
		// For any node other than rootNode no header is written, and the output holds only its
		// descendants, not the node's own tag.
		return generateXml(node, useTabs);
		}

	public synchronized String generate(XmlNode node)
		{
		return generate(node, false);
		}

	public synchronized void saveToFile(String fileName, ErrorEx error)
		{
		TextFile file = new TextFile();

		// Written in the encoding that the header names.
		file.rewrite(fileName, xmlEncoding, error);
		if (error.getError() == null)
			{
			// The output is written without indentation.
			file.write(generate(), error);
			file.close(error);
			}
		}

	//----------------------------------------------------------------------------------------------------------------Opciones de manejo del arbol
	public XmlNode getRootNode()
		{
		// Moves the shared cursor to the pseudo-root, so getNextNode then steps through the tree
		// from the start.
		currentNode = rootNode;
		return rootNode;
		}

	public XmlNode getPreviousNode()
		{
		// Once the cursor runs off the tree it stays null until getRootNode or searchFirstNode
		// sets it again.
		if (currentNode != null)
			currentNode = currentNode.getPreviousNode();
		return currentNode;
		}

	public XmlNode getNextNode()
		{
		if (currentNode != null)
			currentNode = currentNode.getNextNode();
		return currentNode;
		}

	public XmlNode searchFirstNode(String path)
		{
		int pos;

		currentNode = rootNode;
		// The pseudo-root name is prefixed unless the first segment already is that name, so "a.b"
		// is searched as the pseudo-root name followed by ".a.b".
		pos = StringUtils.charPos(path, '.');
		if (pos == -1) pos = path.length();
		searchPath = StringUtils.lowerCase((StringUtils.copy(path, 0, pos).equals(ROOT_NODE_NAME) ? path : StringUtils.concat(ROOT_NODE_NAME, ".", path)), caseSensitive);
		return searchNextNode();
		}

	public XmlNode searchNextNode()
		{
		XmlNode node = currentNode, trobat = null;

		// Searches forward in tree order from the node after the cursor; the match becomes the
		// cursor, so repeated calls return each later match, and no match sets the cursor to null.
		if (node != null)
			node = node.getNextNode();
		while (trobat == null && node != null)
			{
			// Both sides go through StringUtils.lowerCase with caseSensitive, so they are compared
			// under the same rule.
			if (searchPath.equals(StringUtils.lowerCase(node.getPath() + "." + node.getValue(), caseSensitive)))
				trobat = node;
			node = node.getNextNode();
			}
		currentNode = trobat;

		return currentNode;
		}

	//----------------------------------------------------------------------------------------------------------------Specific Prefab Methods
	public String getNodeValue(String path)
		{
		String res = null;
		// Moves the cursor as searchFirstNode does. Attribute nodes are added under an element
		// before its text, so for an element with attributes the first child is an attribute node,
		// not the text.
		XmlNode node = searchFirstNode(path);

		if (node != null)
			res = node.getFirstChildValue();

		return res;
		}

	public String getFirstChildValue(XmlNode node)
		{
		String res = null;

		if (node != null)
			res = node.getFirstChildValue();

		return res;
		}

	//----------------------------------------------------------------------------------------------------------------Modificadores
	public void setCaseSensitive(boolean caseSensitive)
		{
		this.caseSensitive = caseSensitive;
		}

	public void setCreateXmlTree(boolean createXmlTree)
		{
		// Without a Parseable the tree is the only result, so it cannot be turned off.
		this.createXmlTree = (parseableObject == null ? true : createXmlTree);
		}

	public void setXmlVersion(String xmlVersion)
		{
		// Goes into the header written by generateXml; a later parse of a document with a
		// declaration replaces it.
		this.xmlVersion = StringUtils.notNull(xmlVersion);
		}

	public void setXmlEncoding(String xmlEncoding)
		{
		this.xmlEncoding = StringUtils.notNull(xmlEncoding);
		}

	//----------------------------------------------------------------------------------------------------------------Consultores
	public boolean getCaseSensitive()
		{
		return caseSensitive;
		}

	public boolean getCreateXmlTree()
		{
		return createXmlTree;
		}

	public String getXmlVersion()
		{
		return xmlVersion;
		}

	public String getXmlEncoding()
		{
		return xmlEncoding;
		}
	}
