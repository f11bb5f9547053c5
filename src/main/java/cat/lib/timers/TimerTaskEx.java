/*
 * Bridges a TimerTask to a Timezable: each run calls onTimer with the owning TimerEx, and does
 * nothing when the object is null.
 */
package cat.lib.timers;

import java.util.TimerTask;

public class TimerTaskEx extends TimerTask
{
	Timezable	timezableObject	= null;
	TimerEx		sender			= null;

	public TimerTaskEx( TimerEx sender, Timezable timezableObject )
	{
		this.timezableObject = timezableObject;
		this.sender = sender;
	}

	@Override
	public void run()
	{
		if( timezableObject != null )
		{
			timezableObject.onTimer( sender );
		}
	}
}
