/*
 * Collects error records, each a code plus trimmed message lines, in insertion order and renders
 * them as plain text, HTML or XML. Each record is logged when added, to the attached LogsFile or
 * else to standard output. Most readers use the newest record, while getErrorParam and the
 * single-item HTML view use the oldest.
 */
package cat.lib.errors;

import cat.lib.files.LogsFile;
import cat.lib.utils.StringUtils;

import java.util.Vector;

public class ErrorEx {
	/**
	 * Both constructors create this list, so it is never null.
	 */
	private Vector<ErrorItem> errorList = null;
	private LogsFile logs = null;
	
	public ErrorEx() {
		errorList = new Vector<ErrorItem>();
	}
	public ErrorEx(LogsFile logs) {
		errorList = new Vector<ErrorItem>();
		this.logs = logs;
	}
	@Override
	public String toString() {
		return getXmlErrorMessage();
	}
	/**
	 * A null code records nothing. Otherwise the code and every message are trimmed, stored as one
	 * item and logged at once; addError delegates here.
	 */
	public void setError(String errorCode,String...errorMsg) {
		if (errorCode != null) {
			ErrorItem error = new ErrorItem();
			error.setErrorCode(errorCode.trim());
			if (errorMsg != null) {
				for (int cont1 = 0;cont1 < errorMsg.length;cont1 ++) {
					error.addErrorMsg(errorMsg[cont1].trim());
				}
			}
			errorList.add(error);
			if (logs != null) {
				logs.error(error.getErrorMessage());
			} else {
				System.out.println(error.getErrorMessage());
			}
		}
	}
	public void setLogsFile(LogsFile logs) {
		this.logs = logs;
	}
	public String getError() {
		// Returns the newest code, or null when nothing is recorded.
		ErrorItem error = errorList.isEmpty() ? null : errorList.lastElement();
		return error != null ? error.getErrorCode() : null;
	}
	public String getErrorMessage(boolean allErrors) {
		StringBuilder res = new StringBuilder();
		if (errorList.size() > 0) {
			int cont1 = 0;
			// With allErrors false the loop starts at the last index, so only the newest item is
			// appended. Items are joined with no separator.
			if (!allErrors) {
				cont1 = errorList.size() - 1;
			}
			for (;cont1 < errorList.size();cont1 ++) {
				ErrorItem error = errorList.get(cont1);
				res.append(error.getErrorMessage());
			}
		}
		return res.toString();
	}
	public String getErrorMessage() {
		return this.getErrorMessage(false);
	}
	public String getHtmlErrorMessage(boolean allErrors) {
		StringBuilder res = new StringBuilder();
		if (errorList.size() > 0) {
			boolean ok = false;
			// Unlike the text and XML forms, this loop stops after the first item when allErrors
			// is false, so the oldest record is shown.
			for (int cont1 = 0;cont1 < errorList.size() && !ok;cont1 ++) {
				ErrorItem error = errorList.get(cont1);
				res.append(error.getHtmlErrorMessage());
				if (!allErrors) {
					ok = true;
				}
			}
		}
		return res.toString();
	}
	public String getHtmlErrorMessage() {
		return getHtmlErrorMessage(false);
	}
	public String getXmlErrorMessage(boolean allErrors) {
		StringBuilder res = new StringBuilder();
		if (errorList.size() > 0) {
			int cont1 = 0;
			if (!allErrors) {
				cont1 = errorList.size() - 1;
			}
			for (;cont1 < errorList.size();cont1 ++) {
				ErrorItem error = errorList.get(cont1);
				res.append(error.getXmlErrorMessage());
			}
		} else {
			// An empty list renders as a success result, which toString also returns.
			res.append("<result>OK</result>");
		}
		return res.toString();
	}
	public String getXmlErrorMessage() {
		return getXmlErrorMessage(false);
	}
	public String getErrorParam(String paramName) {
		String res = null;
		ErrorItem error = errorList.isEmpty() ? null : errorList.firstElement();
		if (error != null) {
			res = error.getErrorParam(paramName);
		}
		return StringUtils.notNull(res).trim();
	}
	public void clearErrors() {
		errorList.clear();
	}
	public void addError(String errorCode,String...errorMsg) {
		setError(errorCode,errorMsg);
	}
	/**
	 * Adds a line to the newest record without logging it; does nothing on an empty list.
	 */
	public void addParam(String errorMsg) {
		ErrorItem error = errorList.isEmpty() ? null : errorList.lastElement();
		if (error != null) {
			error.addErrorMsg(errorMsg.trim());
		}
	}
}
