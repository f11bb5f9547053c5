/*
 * Wraps one column's value, kept as text, and converts it on demand to char, boolean, numeric and
 * date types by handing the text to StringToNumber. The overloads that take an errorValue also
 * pass that fallback to the same helpers. The time and timestamp accessors return null.
 */
package cat.lib.dataBase;

import cat.lib.utils.StringToNumber;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class Cell 
{
    /**
     * Name of the column this value came from; set once in the constructor and read only by
     * getColumnName.
     */
    private String columnName;
    /**
     * Raw text of the value, which may be null; every accessor converts from it on each call, so
     * no parsed result is cached.
     */
    private String value;
    
    public Cell(String columnName, String value)
    {
        this.columnName = columnName;
        this.value = value;
    }
    
    public String stringValue()
    {
        return this.value;
    }
    
    /**
     * Returns the first character, or the zero char when the value is null or empty, e.g. "abc"
     * gives 'a' and "" gives (char)0.
     */
    public char charValue()
    {
        if((value != null) && (value.length() >= 1))
            return value.charAt(0);
        else
            return (char)0;
    }
    
    public boolean booleanValue()
    {
        return StringToNumber.booleanValue(value);
    }
    
    public byte byteValue()
    {
        return StringToNumber.byteValue(value);
    }
    
    public short shortValue()
    {
        return StringToNumber.shortValue(value);
    }
    
    public int intValue()
    {
        return StringToNumber.intValue(value);
    }
    
    public long longValue()
    {
        return StringToNumber.longValue(value);
    }
    
    public float floatValue()
    {
        return StringToNumber.floatValue(value);
    }
    
    public double doubleValue()
    {
        return StringToNumber.doubleValue(value);
    }
    
    /**
     * The caller's format is passed unchanged to StringToNumber together with the raw text.
     */
    public Date dateValue(String format)
    {
        return StringToNumber.dateValue(value, format);
    }
    
    /**
     * Uses a fixed year-first pattern, as Query writes; pass a format explicitly for any other layout.
     */
    public Date dateValue()
    {
        return StringToNumber.dateValue(value, "yyyy-MM-dd HH:mm:ss");
    }
    
    public Time timeValue()
    {
        return null;
    }
    
    public Timestamp timeStampValue()
    {
        return null;
    }
    
    /**
     * The errorValue overloads hand the fallback to StringToNumber with the text, and that helper
     * decides when the fallback is returned.
     */
    public boolean booleanValue(boolean errorValue)
    {
        return StringToNumber.booleanValue(value, errorValue);
    }
    
    public byte byteValue(byte errorValue)
    {
        return StringToNumber.byteValue(value, errorValue);
    }
    
    public short shortValue(short errorValue)
    {
        return StringToNumber.shortValue(value, errorValue);
    }
    
    public int intValue(int errorValue)
    {
        return StringToNumber.intValue(value, errorValue);
    }
    
    public long longValue(long errorValue)
    {
        return StringToNumber.longValue(value, errorValue);
    }
    
    public float floatValue(float errorValue)
    {
        return StringToNumber.floatValue(value, errorValue);
    }
    
    public double doubleValue(double errorValue)
    {
        return StringToNumber.doubleValue(value, errorValue);
    }
    
    public String getColumnName()
    {
        return this.columnName;
    }
}
