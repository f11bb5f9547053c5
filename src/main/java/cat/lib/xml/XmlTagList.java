/*
 * Keeps a PropertiesEx table that maps logical keys to XML tag names and builds opening, closing
 * and value-wrapping tag text from it. Every builder goes through getTag, which trims the key and
 * prints a message to standard output when nothing is found. addTag adds a pair only when neither
 * the key nor the tag name is already present, so each key has one name and no two keys share a
 * name.
 */
package cat.lib.xml;

import cat.lib.errors.ErrorEx;
import cat.lib.properties.PropertiesEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StreamUtils;

/**
 * Implementa una llista de tags XML
 *
 *
 */
public class XmlTagList {

    // ========================================================================================
    // Conjunt de tags
    private PropertiesEx xmlTags;

    // Constructor: comença amb un conjunt de tags buit
    public XmlTagList() {
        // Loads an empty stream, so the list starts with no tags but with a table that addTag can
        // write to.
        setTagList(new PropertiesEx(StreamUtils.stringToInputStream(""), true, new ErrorEx()));
    }

    public XmlTagList(PropertiesEx xmlTags) {
        setTagList(xmlTags);
    }

    // Indica el conjunt de tags
    public void setTagList(PropertiesEx xmlTags) {
        this.xmlTags = xmlTags;
    }

    // Retorna el conjunt de tags
    public PropertiesEx getTagList() {
        return this.xmlTags;
    }

    // Retorna el tag indicat o NULL si no el troba
    public String getTag(String key) {
        String res = null;
        // A null key, or a table that was set to null, yields null, and the not-found message is
        // printed in those cases too.
        if (xmlTags != null && key != null) {
            key = key.trim();
            res = xmlTags.getProperty(key);
        }

        if (res == null) {
            System.out.println("[XML_TAG_ERROR] Tag: \"" + key + "\" Description: Tag not found. ");
        }


        return res;
    }

    public String getOpenTag(String key) {
        return getTag(key);
    }

    public String getCloseTag(String key) {
        return "/" + getTag(key);
    }

    public String getXmlOpenTag(String key) {
        return "<" + getTag(key) + ">";
    }

    public String getXmlCloseTag(String key) {
        return "</" + getTag(key) + ">";
    }

    public String getXmlTag(String key, String value) {
        String tag;
        // The name is looked up once and used for both the opening and closing tag; value goes
        // between them as given.
        tag = getTag(key);
        return "<" + tag + ">" + value + "</" + tag + ">";
    }

    public String getXmlTag(String key, byte value) {
        // Each numeric overload turns its value into text with NumberToString and reuses the
        // String version.
        return getXmlTag(key, NumberToString.toString(value));
    }
    
    public String getXmlTag(String key, short value) {
        return getXmlTag(key, NumberToString.toString(value));
    }
    
    public String getXmlTag(String key, int value) {
        return getXmlTag(key, NumberToString.toString(value));
    }
    
    public String getXmlTag(String key, long value) {
        return getXmlTag(key, NumberToString.toString(value));
    }
    
    public String getXmlTag(String key, float value) {
        return getXmlTag(key, NumberToString.toString(value));
    }
    
    public String getXmlTag(String key, double value) {
        return getXmlTag(key, NumberToString.toString(value));
    }

    public String getXmlTag(String key, boolean value) {
        // A boolean gets its text from NumberToString.toStringSN.
        return getXmlTag(key, NumberToString.toStringSN(value));
    }
    
    // Afegeix un tag al conjunt
    public void addTag(String key, String tagName) {
        // null arguments are ignored without a message; otherwise both strings are trimmed, so
        // keys match the trimmed lookups in getTag.
        if (key != null && tagName != null) {
            key = key.trim();
            tagName = tagName.trim();

            // Expects a non-null table from a constructor or setTagList. A repeated key is
            // reported and the existing mapping is kept, and a tag name already used by another
            // key is also refused, which keeps the mapping one-to-one.
            if (xmlTags.containsKey(key)) {
                System.out.println("[XML_TAG_ERROR] Tag: \"" + key + "\" Description: Duplicated key. ");
            } else if (xmlTags.containsValue(tagName)) {
                System.out.println("[XML_TAG_ERROR] Tag: \"" + key + "\" Description: Ambiguous tagname; another key define the same tagname. ");
            } else {
                xmlTags.setProperty(key, tagName);
            }
        }
    }
    // ========================================================================================
}
