/*
 * Wraps Roman's conversions so that a NumberFormatException yields an empty string from intToRoman
 * and -1 from romanToInt.
 */
package cat.lib.utils;

import cat.lib.math.Roman;

public class RomanUtils
{
	public static String intToRoman( int value )
	{
		String res = "";
		try
		{
			res = Roman.parseRoman( value );
		}
		catch( NumberFormatException ex )
		{
		}

		return res;
	}

	public static int romanToInt( String value )
	{
		int res = -1;
		try
		{
			res = Roman.parseInt( value );
		}
		catch( NumberFormatException ex )
		{
		}
		return res;
	}

}
