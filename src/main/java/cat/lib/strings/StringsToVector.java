/*
 * Splits a text on a separator character and keeps the pieces in a Vector, with numLines counting
 * the entries. setText does the splitting and can keep single- or double-quoted runs whole. add,
 * remove and setLine edit the list, while getLine and toString read it back, trimming each piece
 * when autoTrim is set. toString joins the pieces with the last separator given to setText.
 */
package cat.lib.strings;

import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.util.Vector;

public abstract class StringsToVector
{
 public static boolean DONT_DETECT_LITERALS = false;
 public static boolean DETECT_LITERALS      = true;
 public static boolean AUTO_TRIM            = true;
 public static boolean NO_AUTO_TRIM         = false;

 private char   separador;
 /**
  * numLines matches lines.size() only while changes go through this class; getLines hands out this
  * live Vector.
  */
 private Vector lines        = new Vector();
 private int    numLines     = 0;
 private boolean autoTrim    = false;
 private boolean detectLiterals = false;
 
 public StringsToVector(
         String text,
         char   separador,
         boolean detectLiterals)
 {
  // Both flags are set before setText because the split reads detectLiterals.
  autoTrim = NO_AUTO_TRIM;
  this.detectLiterals = detectLiterals;
  setText(text,separador);
 }

 public StringsToVector(
         String text,
         char   separador,
         boolean autoTrim,
         boolean detectLiterals)
 {
  this.autoTrim = autoTrim;
  this.detectLiterals = detectLiterals;
  setText(text,separador);
 }
 
 public StringsToVector(String text,boolean detectLiterals)
 {
  autoTrim = NO_AUTO_TRIM;
  this.detectLiterals = detectLiterals;
  setText(text,'\n');
 }
 
 protected void clear()
 {
  lines.clear();
  numLines = 0;
 }

 protected void add(String text,boolean isParam)
 {
  // A null text is skipped, so this method never stores null.
  if(text != null)
  {
   lines.add(numLines,text);
   numLines++;
  }
 }
 
 protected void add(String text)
 {
  add(text,false);
 }
 
 protected void remove(int index)
 {
  if(index>=0 && index<numLines)
  {
   getLine(index);
   lines.remove(index);
   numLines--;
  }
 }

 // Splits the text on the separator; quoted literals are kept whole when detectLiterals is set
 protected void setText(String text,char separador)
 {
  this.separador = separador;
  if(separador == ' ')
   text = StringUtils.blankAdv(text);
  clear();
  if(text!= null)
  {
   int textSize = text.length();
   StringBuffer buffer = new StringBuffer(textSize);
   char literalChar = (char) 0;
   boolean onLiteral = false;
   for(int cont1=0;cont1<textSize;cont1++)
   {
    char caract = text.charAt(cont1);
    // With ',' and literals on, a,'b,c',d gives a, 'b,c' and d with the quotes kept; with literals
    // off it gives a, 'b, c' and d.
    if(!onLiteral)
    {
     // The opening quote is also appended by the else branch below; a literal ends only at the
     // same quote character, and one left unclosed runs to the end of the text.
     if(detectLiterals && SetUtils.charIn(caract,false,'\'','"'))
     {
      onLiteral = true;
      literalChar = caract;
     }
     if(caract == separador)
     {
      lines.add(numLines,buffer.toString());
      numLines++;
      buffer.setLength(0);
     }
     else
      buffer = buffer.append(caract);
    }
    else
    {
     if(caract == literalChar)
      onLiteral = false;
     buffer = buffer.append(caract);
    }
   }
   // An empty final piece is dropped: "a,b," gives two lines while "a,,b" keeps the empty middle
   // one; empty or null text gives none.
   if(buffer.length()>0)
   {
    lines.add(numLines,buffer.toString());
    numLines++;
   }
  }
 }

 public void setLine(int index,String text)
 {
  if(index>=0 && index<numLines && text!=null)
   lines.setElementAt(text,index);
 }
 
 public void setLastLine(String text)
 {
  setLine(numLines-1,text);
 }
 
 protected void setAutoTrim(boolean autoTrim)
 {
  this.autoTrim = autoTrim;
 }

 /**
  * Trimming happens here and in getLine only; stored pieces stay untrimmed, so turning autoTrim
  * off later brings back the original spacing.
  */
 public String toString()
 {
  StringBuilder res = new StringBuilder();
  for(int cont1=0;cont1<numLines;cont1++)
  {
   String line = (String) lines.get(cont1);
   if(autoTrim)
    line = line.trim();
   res.append(line);
   // No separator follows the last piece, so "a,b," read by setText comes back as "a,b".
   if(cont1<numLines-1)
    res.append(separador);
  }
  return res.toString();
 }
 
 protected String getText()
 {
  return toString();
 }
 
 protected String getLine(int index)
 {
  String res = null;
  if(index>=0 && index<numLines)
  {
   res = (String) lines.get(index);
   if(autoTrim)
    res = res.trim();
  }
  return res;
 }

 protected int getSize()
 {
  return numLines;
 }

 protected boolean isAutoTrim()
 {
  return autoTrim;
 }
 
 protected Vector getLines()
 {
  return lines;
 }
}
