/*
 * Static helpers that turn values into display text. Booleans become caller-chosen words, integers
 * can be zero-padded through StringUtils.fillLeftZeros, and dates go through SimpleDateFormat
 * patterns or a Catalan long form. Doubles pass through the private toNumber, which fixes the
 * decimal separator to '.', and toUnit, which appends a space and the unit name.
 */
package cat.lib.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NumberToString
{
	/**
	 * Twelve month phrases indexed by Date.getMonth, 0 for January, each carrying its own
	 * preposition or elision.
	 */
	private static String[]	mesos	= { "de gener", "de febrer", "de mar" + ((char) 231), "d'abril", "de maig", "de juny", "de juliol", "d'agost", "de setembre", "d'octubre", "de novembre", "de desembre" };

	public static String toString( boolean valor, String trueValue, String falseValue )
	{
		return (!valor) ? falseValue : trueValue;
	}

	public static String toStringSN( boolean valor )
	{
		return NumberToString.toString( valor, "S", "N" );
	}

	public static String toStringTF( boolean valor )
	{
		return NumberToString.toString( valor, "T", "F" );
	}
	
	public static String toStringTrueFalse( boolean valor )
	{
		return NumberToString.toString( valor, "true", "false" );
	}

	public static String toString01( boolean valor )
	{
		return NumberToString.toString( valor, "1", "0" );
	}

	/**
	 * Pads the decimal digits to width len through StringUtils.fillLeftZeros; the three overloads
	 * below do the same for wider types.
	 */
	public static String toString( byte valor, int len )
	{
		return StringUtils.fillLeftZeros( Byte.toString( valor ), len );
	}

	public static String toString( short valor, int len )
	{
		return StringUtils.fillLeftZeros( Short.toString( valor ), len );
	}

	public static String toString( int valor, int len )
	{
		return StringUtils.fillLeftZeros( Integer.toString( valor ), len );
	}

	public static String toString( long valor, int len )
	{
		return StringUtils.fillLeftZeros( Long.toString( valor ), len );
	}

	public static String toString( byte valor )
	{
		return Byte.toString( valor );
	}

	public static String toString( short valor )
	{
		return Short.toString( valor );
	}

	public static String toString( int valor )
	{
		return Integer.toString( valor );
	}

	public static String toString( long valor )
	{
		return Long.toString( valor );
	}

	public static String toString( float valor )
	{
		return Float.toString( valor );
	}

	public static String toString( double valor )
	{
		return Double.toString( valor );
	}

	public static String toString( char valor )
	{
		return Character.toString( valor );
	}

	public static String toString( Date valor, String format )
	{
		String res = null;
		if( valor != null )
		{
			// A formatter is built per call, so no SimpleDateFormat instance, which is not
			// thread-safe, is shared; MMM month names follow the default locale, and a null date
			// goes through StringUtils.notNull instead of being formatted.
			SimpleDateFormat dateFormat = new SimpleDateFormat( format );
			res = dateFormat.format( valor );
		}
		return StringUtils.notNull( res );
	}

	public static String toString( Date valor )
	{
		return NumberToString.toString( valor, "dd-MMM-yyyy" );
	}

	public static String toDateString( Date valor )
	{
		return NumberToString.toString( valor, "dd-MMM-yyyy" );
	}

	public static String toDateTimeString( Date valor )
	{
		return NumberToString.toString( valor, "dd-MMM-yyyy H-mm-ss" );
	}

	public static String toStringCatala( Date valor )
	{
		String res = null;
		if( valor != null )
		{
			// Date's getters give a 0-based month and years since 1900, hence the offset; 1
			// January 2020 gives "1 de gener de 2020".
			int dia = valor.getDate();
			int mes = valor.getMonth();
			int any = valor.getYear() + 1900;
			res = dia + " " + mesos[mes] + " de " + any;
		}
		return StringUtils.notNull( res );
	}

	/**
	 * Formats with the default locale without grouping, then turns the decimal ',' into '.', so
	 * 1234.5 becomes "1234.5".
	 */
	private static String toNumber( double valor, int numMinDecimals, int numMaxDecimals )
	{
		NumberFormat n = NumberFormat.getInstance();
		n.setMaximumFractionDigits( numMaxDecimals );
		n.setMinimumFractionDigits( numMinDecimals );
		n.setGroupingUsed( false );
		String res = n.format( valor );
		return StringUtils.substChar( res, ',', '.', StringUtils.SUBST_ONE, 0, true );
	}

	/**
	 * Fixes the number of decimals exactly: toNumber(2.5, 2) gives "2.50", and the default
	 * half-even rounding makes toNumber(0.125, 2) give "0.12".
	 */
	public static String toNumber( double valor, int numDecimals )
	{
		return toNumber( valor, numDecimals, numDecimals );
	}

	/**
	 * Allows 0 to 8 decimals, so 2.50 prints as "2.5" and 3.0 as "3".
	 */
	public static String toNumber( double valor )
	{
		return toNumber( valor, 0, 8 );
	}

	/**
	 * Joins number, a space and the unit, so toUnit(3, 2, 2, "EUR") gives "3.00 EUR", as toEUR
	 * does.
	 */
	public static String toUnit( double valor, int minDecimals, int maxDecimals, String unitName )
	{
		return StringUtils.concat( toNumber( valor, minDecimals, maxDecimals ), " ", unitName );
	}

	public static String toUnit( double valor, int numDecimals, String unitName )
	{
		return toUnit( valor, 0, numDecimals, unitName );
	}

	public static String toUnit( double valor, String unitName )
	{
		return toUnit( valor, 0, unitName );
	}

	public static String toEUR( double valor )
	{
		return toUnit( valor, 2, 2, "EUR" );
	}

	public static String toEuro( double valor )
	{
		return toUnit( valor, 2, 2, "" + ((char) 8364) );
	}

	/**
	 * Up to two decimals with none forced: 3 gives "3 $" and 3.456 gives "3.46 $".
	 */
	public static String toDollar( double valor )
	{
		return toUnit( valor, 2, "$" );
	}

	public static String toPta( double valor )
	{
		return toUnit( valor, 2, "Pta" );
	}

	/**
	 * The value is used as given, not multiplied by 100, so 25 gives "25 %"; with 0 decimals, 12.5
	 * rounds half-even to "12 %".
	 */
	public static String toPercent( double valor, int numDecimals )
	{
		return toUnit( valor, numDecimals, "%" );
	}

	public static String toPercent( double valor )
	{
		return toPercent( valor, 0 );
	}
}
