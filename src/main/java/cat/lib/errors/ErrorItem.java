/*
 * Holds one error code with its ordered message lines and formats them three ways: a plain text
 * block, an HTML paragraph, and an XML fragment built by splitting each line at its colon. ErrorEx
 * creates and fills these items, then calls the formatters.
 */
package cat.lib.errors;

import cat.lib.utils.StringUtils;
import cat.lib.xml.XmlUtils;

import java.util.Enumeration;
import java.util.Vector;

class ErrorItem {

	private String errorCode = "";
	/**
	 * Lines in the order added, usually shaped 'KEY: value'.
	 */
	private Vector<String> errorMsg = null;
	
	protected ErrorItem() {
		errorMsg = new Vector<String>();
	}
	protected void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	protected void addErrorMsg(String errorMsg) {
		this.errorMsg.add(errorMsg);
	}
	protected String getErrorCode() {
		return errorCode;
	}
	protected String getErrorMessage() {
		// Example: code IOEXCEPTION with lines 'ACTION: RESET' and 'DESCRIPTION: NULL_FILENAME'
		// gives 'ERROR: IOEXCEPTION' followed by each line on its own row.
		StringBuilder res = new StringBuilder();
		res.append("ERROR: ");
		res.append(errorCode);
		Enumeration e = errorMsg.elements();
		while (e.hasMoreElements()) {
			res.append("\n");
			res.append((String)e.nextElement());
		}
		return res.toString();
	}
	protected String getHtmlErrorMessage() {
		StringBuilder res = new StringBuilder();
		res.append("<p>[ERROR: ");
		res.append(errorCode);
		res.append("]<BR>");
		Enumeration e = errorMsg.elements();
		while (e.hasMoreElements()) {
			res.append("\n[");
			res.append((String)e.nextElement());
			res.append("]<BR>");
		}
		res.append("</p>");
		return res.toString();
	}
	protected String getXmlErrorMessage() {
		StringBuilder res = new StringBuilder();
		res.append("<result>ERROR</result><code>");
		res.append(errorCode);
		res.append("</code>");
		int pos;
		Enumeration e = errorMsg.elements();
		while (e.hasMoreElements()) {
			String message = (String)e.nextElement();
			pos = StringUtils.charPos(message,':');
			// A line with no colon uses the whole line as the tag name.
			if (pos == -1) {
				pos = message.length();
			}
			// For 'ACTION: RESET' the key becomes 'action' and the value 'RESET', producing
			// <action>RESET</action>; only the value passes through encodeXml.
			String key = StringUtils.copy(message, 0, pos).trim().toLowerCase();
			String value = StringUtils.copy(message, pos + 1,message.length() - pos - 1).trim();
			res.append('<');
			res.append(key);
			res.append('>');
			res.append(XmlUtils.encodeXml(value));
			res.append("</");
			res.append(key);
			res.append('>');
		}
		return res.toString();
	}
	public String getErrorParam(String paramName) {
		String res = null;
		int pos;
		Enumeration e = errorMsg.elements();
		// Every line is checked, so when several match, the last match is returned.
		while (e.hasMoreElements()) {
			String message = (String)e.nextElement();
			pos = StringUtils.charPos(message, ':');
			if (pos >= 0) {
				String param = StringUtils.copy(message, pos);
				if (param.equalsIgnoreCase(paramName)) {
					res = StringUtils.copy(message, pos + 1, message.length() - pos);
				}
			}
		}
		return StringUtils.notNull(res);
	}
}
