/*
 * Runs a Timezable callback on a java.util.Timer, repeating after an initial delay, and allows one
 * active start at a time until stop is called.
 */
package cat.lib.timers;

import java.util.Timer;

public class TimerEx
{
	public static final int	STOPPED	= 0;
	public static final int	STARTED	= 1;

	int			status	= STOPPED;

	TimerTaskEx	task	= null;

	Timer		timer	= null;

	public void start( Timezable timezableObject, int delay, int period, boolean fixedRate )
	{
		// Calls made while running are ignored, so stop must come first to restart with new
		// settings.
		if( task == null )
		{
			task = new TimerTaskEx( this, timezableObject );
			// A new Timer thread per start; stop cancels it, which ends that thread.
			timer = new Timer();
			if( fixedRate )
			{
				timer.scheduleAtFixedRate( task, delay, period );
			}
			else
			{
				timer.schedule( task, delay, period );
			}
			status = STARTED;
		}
	}

	public void start( Timezable timezableObject, int delay, int period )
	{
		start( timezableObject, delay, period, true );
	}

	public void start( Timezable timezableObject, int period )
	{
		start( timezableObject, period, period, true );
	}

	public void stop()
	{
		// Drops the task so that a later start can schedule again.
		if( task != null )
		{
			task.cancel();
			timer.cancel();
			task = null;
			status = STOPPED;
		}
	}

	public int getStatus()
	{
		return status;
	}

}
