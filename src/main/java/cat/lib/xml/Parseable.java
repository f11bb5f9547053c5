package cat.lib.xml;

/**
 * Rep cada node que XmlParserEx llegeix
 */
public interface Parseable
{
	/**
	 * Gets the node's path, value and type as separate arguments.
	 */
	boolean onParse(String path, String value, int type);
}
