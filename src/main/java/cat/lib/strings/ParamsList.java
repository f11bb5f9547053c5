/*
 * Holds a separator-delimited parameter list, with the splitting, storage and trimming done by
 * StringsToVector. By default values are trimmed on read and quoted literals are kept whole. For
 * example, "a, 'b,c'" split on ',' yields "a" and " 'b,c'", which is read back as "'b,c'". The
 * typed accessors fetch one parameter and hand its text to StringToNumber.
 */
package cat.lib.strings;

import cat.lib.utils.StringToNumber;

import java.util.Vector;

public class ParamsList extends StringsToVector
{
 public ParamsList(
         String text,
         char   separador,
         boolean autoTrim,
         boolean detectLiterals)
 {
  super(text,separador,autoTrim,detectLiterals);
 }
 
 public ParamsList(
         String  text,
         char    separador,
         boolean detectLiterals)
 {
  super(text,separador,AUTO_TRIM,detectLiterals);
 }
 
 public ParamsList(
         String text,
         char   separador)
 {
  super(text,separador,AUTO_TRIM,DETECT_LITERALS);
 }

 /**
  * Starts with no parameters; they are then added with addParam or setText.
  */
 public ParamsList(char separador)
 {
  super("",separador,AUTO_TRIM,DETECT_LITERALS);
 }
 
 public int paramCount()
 {
  return super.getSize();
 }
 
 public void addParam(String value)
 {
  super.add(value);
 }

 /**
  * An index outside 0 to paramCount()-1 is ignored.
  */
 public void removeParam(int index)
 {
  super.remove(index);
 }
 
 public void clear()
 {
  super.clear();
 }
 
 public void setText(
         String text,
         char   separador)
 {
  super.setText(text,separador);
 }

 /**
  * Ignored when index is out of range or value is null.
  */
 public void setParam(int index,String value)
 {
  super.setLine(index,value);
 }
 
 public String getText()
 {
  return super.getText();
 }
 
 public Vector getLines()
 {
  return super.getLines();
 }

 public String getParam(int index)
 {
  return super.getLine(index);
 }

 /**
  * getLine returns null for an index out of range, and that null is what StringToNumber receives.
  */
 public boolean booleanValue(int index)
 {
  return StringToNumber.booleanValue(super.getLine(index));
 }
 
 public byte byteValue(int index)
 {
  return StringToNumber.byteValue(super.getLine(index));
 }
 
 public short shortValue(int index)
 {
  return StringToNumber.shortValue(super.getLine(index));
 }

 public int intValue(int index)
 {
  return StringToNumber.intValue(super.getLine(index));
 }
 
 public long longValue(int index)
 {
  return StringToNumber.longValue(super.getLine(index));
 }
 
 public float floatValue(int index)
 {
  return StringToNumber.floatValue(super.getLine(index));
 }

 public double doubleValue(int index)
 {
  return StringToNumber.doubleValue(super.getLine(index));
 }

}
