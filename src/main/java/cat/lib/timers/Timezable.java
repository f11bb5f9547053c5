package cat.lib.timers;

/**
 * Rep cada tick d'un TimerEx
 */
public interface Timezable
{
	/**
	 * sender is the firing TimerEx, so one listener can serve several timers.
	 */
	void onTimer( TimerEx sender );
}
