/*
 * Checks that TimerEx calls its Timezable target again and again from another thread, passing
 * itself as the sender, and stops on request. The first target records sender and calling thread
 * and counts ticks down a latch. A second start while running must be ignored, and a start after
 * stop must tick again.
 */
package cat.lib.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimerExTest {
	@Test
	public void ticksTheCallerUntilStopped() throws Exception {
		final TimerEx timer = new TimerEx();
		final CountDownLatch ticks = new CountDownLatch(3);
		final AtomicInteger count = new AtomicInteger();
		// One-element arrays let the anonymous class hand values back, since captured locals must
		// be effectively final.
		final TimerEx[] sender = new TimerEx[1];
		final Thread[] thread = new Thread[1];
		Timezable target = new Timezable() {
			@Override
			public void onTimer(TimerEx from) {
				sender[0] = from;
				thread[0] = Thread.currentThread();
				count.incrementAndGet();
				ticks.countDown();
			}
		};
		timer.start(target, 5);
		final AtomicInteger ignored = new AtomicInteger();
		// A second start while the timer is already running; this target must never be called.
		timer.start(new Timezable() {
			@Override
			public void onTimer(TimerEx from) {
				ignored.incrementAndGet();
			}
		}, 0, 5, false);
		assertEquals(TimerEx.STARTED, timer.getStatus());
		assertTrue(ticks.await(5, TimeUnit.SECONDS));
		timer.stop();
		assertEquals(TimerEx.STOPPED, timer.getStatus());
		assertSame(timer, sender[0]);
		assertEquals(0, ignored.get());
		int stoppedAt = count.get();
		Thread.sleep(50);
		// One tick may still be in progress when stop returns, so at most one more is allowed.
		assertTrue(count.get() <= stoppedAt + 1);
		// The thread that ran the ticks must end after stop.
		thread[0].join(5000);
		assertFalse(thread[0].isAlive());

		final CountDownLatch again = new CountDownLatch(2);
		timer.start(new Timezable() {
			@Override
			public void onTimer(TimerEx from) {
				again.countDown();
			}
		}, 0, 5, false);
		assertTrue(again.await(5, TimeUnit.SECONDS));
		timer.stop();
	}
}
