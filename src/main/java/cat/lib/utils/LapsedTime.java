/*
 * Turns a date into relative text such as "3 days ago" or "Inside 2 hours", using word tables for
 * English, Spanish and Catalan. The constructor fills the tables keyed by language code, and
 * toLapsedTime picks one from the locale, falling back to English. It reports only the largest
 * nonzero unit, adding months when years are shown. Dates more than ten years away, and any date
 * given with a null locale, are instead formatted with NumberToString and the given pattern.
 */
package cat.lib.utils;

import cat.lib.locale.LocaleUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LapsedTime
{
	/**
	 * Positions in every segment array; each table passed to LapsedTimeLocale must list its 16
	 * words in this order.
	 */
	private final int								INDEX_PREV1		= 0;
	private final int								INDEX_INSIDE	= 1;
	private final int								INDEX_AND		= 2;
	private final int								INDEX_AGO		= 3;
	private final int								INDEX_YEARS		= 4;
	private final int								INDEX_MONTHS	= 5;
	private final int								INDEX_DAYS		= 6;
	private final int								INDEX_HOURS		= 7;
	private final int								INDEX_MINUTES	= 8;
	private final int								INDEX_SECONDS	= 9;
	private final int								INDEX_YEAR		= 10;
	private final int								INDEX_MONTH		= 11;
	private final int								INDEX_DAY		= 12;
	private final int								INDEX_HOUR		= 13;
	private final int								INDEX_MINUTE	= 14;
	private final int								INDEX_SECOND	= 15;

	private Map<String, LapsedTimeLocale>	lapsedTimeLocales	= null;

	public LapsedTime()
	{
		lapsedTimeLocales = new HashMap<String, LapsedTimeLocale>();
		// English puts its past marker in the suffix slot, " ago", while the Spanish and Catalan
		// tables use the prefix slot.
		LapsedTimeLocale lapsedTime_EN = new LapsedTimeLocale( "en", new String[] { "", "Inside ", "&", " ago", "years", "months", "days", "hours", "minutes", "seconds", "year", "month", "day", "hour",
				"minute", "second" } );
		LapsedTimeLocale lapsedTime_ES = new LapsedTimeLocale( "es", new String[] { "Hace ", "Dentro de ", "y", "", "a" + ((char) 241) + "os", "meses", "dias", "horas", "minutos", "segundos", "a"
				+ ((char) 241) + "o", "mes", "dia", "hora", "minuto", "segundo" } );
		LapsedTimeLocale lapsedTime_CA = new LapsedTimeLocale( "ca", new String[] { "Fa ", "D'aqu" + ((char) 237) + " a ", "i", "", "anys", "mesos", "dies", "hores", "minuts", "segons", "any", "mes", "dia", "hora", "minut",
				"segon" } );
		lapsedTimeLocales.put( lapsedTime_EN.ISO1language, lapsedTime_EN );
		lapsedTimeLocales.put( lapsedTime_ES.ISO1language, lapsedTime_ES );
		lapsedTimeLocales.put( lapsedTime_CA.ISO1language, lapsedTime_CA );
	}

	public String toLapsedTime( Date valor, String format, Locale locale )
	{
		String text = null;
		if( locale != null )
		{
			// Languages without a table fall back to English, so a French locale yields English
			// words.
			String language = LocaleUtils.getISO1Language( locale ).toLowerCase();
			LapsedTimeLocale lapsedTimeLocale = lapsedTimeLocales.get( language );
			if( lapsedTimeLocale == null )
			{
				lapsedTimeLocale = lapsedTimeLocales.get( "en" );
			}

			if( valor != null )
			{
				if( lapsedTimeLocale != null )
				{
					long dataActual = System.currentTimeMillis();
					long data = valor.getTime();
					long lapsedTime = dataActual - data;
					text = lapsedTimeLocale.segments[INDEX_PREV1];
					// Future dates flip the difference to positive and swap the prefix, so the
					// breakdown below always works on a non-negative span.
					if( lapsedTime < 0 )
					{
						lapsedTime = data - dataActual;
						text = lapsedTimeLocale.segments[INDEX_INSIDE];
					}

					// Each unit keeps only the remainder left by the next larger one. Years are
					// 365-day blocks and months are 30-day blocks of the leftover days, with no
					// calendar or leap-year handling. dies is not reduced by months, but it is
					// shown only when mesos is 0, that is, under 30 days.
					long segons = lapsedTime / 1000;
					long minuts = segons / 60;
					segons -= minuts * 60;
					long hores = minuts / 60;
					minuts -= hores * 60;
					long dies = hores / 24;
					hores -= dies * 24;
					long anys = dies / 365;
					dies -= anys * 365;
					long mesos = dies / 30;
					// Example: 400 days ago gives anys 1, dies 35 and mesos 1, so English reads "1
					// year & 1 month ago"; exactly ten years still takes the relative form.
					if( anys > 10 )
					{
						text = NumberToString.toString( valor, format );
					}
					else if( (anys == 1) && (mesos == 1) )
					{
						text = text + anys + " " + lapsedTimeLocale.segments[INDEX_YEAR] + " " + lapsedTimeLocale.segments[INDEX_AND] + " " + mesos + " " + lapsedTimeLocale.segments[INDEX_MONTH];
					}
					else if( anys == 1 )
					{
						text = text + anys + " " + lapsedTimeLocale.segments[INDEX_YEAR] + " " + lapsedTimeLocale.segments[INDEX_AND] + " " + mesos + " " + lapsedTimeLocale.segments[INDEX_MONTHS];
					}
					else if( (anys > 0) && (mesos == 1) )
					{
						text = text + anys + " " + lapsedTimeLocale.segments[INDEX_YEARS] + " " + lapsedTimeLocale.segments[INDEX_AND] + " " + mesos + " " + lapsedTimeLocale.segments[INDEX_MONTH];
					}
					else if( anys > 0 )
					{
						text = text + anys + " " + lapsedTimeLocale.segments[INDEX_YEARS] + " " + lapsedTimeLocale.segments[INDEX_AND] + " " + mesos + " " + lapsedTimeLocale.segments[INDEX_MONTHS];
					}
					else if( mesos == 1 )
					{
						text = text + mesos + " " + lapsedTimeLocale.segments[INDEX_MONTH];
					}
					else if( mesos > 0 )
					{
						text = text + mesos + " " + lapsedTimeLocale.segments[INDEX_MONTHS];
					}
					else if( dies == 1 )
					{
						text = text + dies + " " + lapsedTimeLocale.segments[INDEX_DAY];
					}
					else if( dies > 0 )
					{
						text = text + dies + " " + lapsedTimeLocale.segments[INDEX_DAYS];
					}
					else if( hores == 1 )
					{
						text = text + hores + " " + lapsedTimeLocale.segments[INDEX_HOUR];
					}
					else if( hores > 0 )
					{
						text = text + hores + " " + lapsedTimeLocale.segments[INDEX_HOURS];
					}
					else if( minuts == 1 )
					{
						text = text + minuts + " " + lapsedTimeLocale.segments[INDEX_MINUTE];
					}
					else if( minuts > 0 )
					{
						text = text + minuts + " " + lapsedTimeLocale.segments[INDEX_MINUTES];
					}
					else if( segons == 1 )
					{
						text = text + segons + " " + lapsedTimeLocale.segments[INDEX_SECOND];
					}
					else if( segons > 0 )
					{
						text = text + segons + " " + lapsedTimeLocale.segments[INDEX_SECONDS];
					}
					// The suffix is added only for past or present dates, and not when the date
					// was formatted instead; under one second no count comes before it.
					if( (anys <= 10) && (data <= dataActual) )
					{
						text = text + lapsedTimeLocale.segments[INDEX_AGO];
					}
				}
				else
				{
					text = NumberToString.toString( valor, format );
				}
			}
		}
		else if( valor != null )
		{
			// With no locale no table applies, so the date is formatted with the pattern; a null
			// date returns null.
			text = NumberToString.toString( valor, format );
		}

		return text;
	}

}
