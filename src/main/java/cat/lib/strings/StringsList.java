/*
 * Holds text lines split on the newline character, using StringsToVector with quote detection off,
 * so quotes never join lines. Trimming is off unless requested and is applied when lines are read,
 * not when stored.
 */
package cat.lib.strings;

import java.util.Vector;

public class StringsList extends StringsToVector
{
 public StringsList(String text,boolean autoTrim)
 {
  super(text,'\n',autoTrim,DONT_DETECT_LITERALS);
 }

 public StringsList(String text)
 {
  super(text,'\n',NO_AUTO_TRIM,DONT_DETECT_LITERALS);
 }

 public StringsList()
 {
  super("",'\n',NO_AUTO_TRIM,DONT_DETECT_LITERALS);
 }
 
 public void clear()
 {
  super.clear();
 }
 
 public void add(String text)
 {
  super.add(text);
 }
 
 public void remove(int index)
 {
  super.remove(index);
 }
 
 /**
  * Replaces every line; a trailing newline adds no empty last line, so "a", newline, "b", newline
  * gives two lines.
  */
 public void setText(String text)
 {
  super.setText(text,'\n');
 }
 
 public void setLine(int index,String text)
 {
  super.setLine(index,text);
 }

 /**
  * On an empty list this does nothing, since index -1 is out of range.
  */
 public void setLastLine(String text)
 {
  super.setLastLine(text);
 }

 public void setAutoTrim(boolean autoTrim)
 {
  super.setAutoTrim(autoTrim);
 }
 
 public String getText()
 {
  return super.getText();
 }
 
 public String getLine(int index)
 {
  return super.getLine(index);
 }
 
 public Vector getLines()
 {
  return super.getLines();
 }

 public int size()
 {
  return super.getSize();
 }
 
 public boolean isAutoTrim()
 {
  return super.isAutoTrim();
 }
}
