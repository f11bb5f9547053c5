/*
 * Pairs a language code with its word segments, ordered by LapsedTime's index constants.
 */
package cat.lib.utils;

class LapsedTimeLocale
{
	String		ISO1language	= null;
	String[]	segments		= null;

	public LapsedTimeLocale( String ISO1language, String[] segments )
	{
		this.ISO1language = ISO1language;
		this.segments = segments;
	}
}
