package cat.lib.xml;

import cat.lib.utils.StringUtils;

/**
 * Unitat que implementa un conjunt d'utilitats per XML
 *
 *
 */
public class XmlUtils {

    public static String encodeXml(String s) {
        // '&' must be replaced first; otherwise the '&' inside "&lt;" would be escaped again.
        s = StringUtils.substString(s, "&", "&amp;");
        s = StringUtils.substString(s, "<", "&lt;");
        return s;
    }
}
