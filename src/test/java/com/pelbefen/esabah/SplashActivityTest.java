/*
 * Tests the splash screen's timed hand-off to MainActivity. With no touch it opens MainActivity no
 * sooner than five seconds after start and then finishes itself. When the screen is recreated,
 * only the new one opens MainActivity, and a screen left with Back opens nothing. The tests poll
 * with real sleeps and measure elapsed wall-clock time, because the wait is timed in real time.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensMainActivityAfterItsWait() throws Exception {
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls up to 100 times at 100 ms, about ten seconds, leaving room after the five-second
		// wait.
		for (int i = 0; next == null && i < 100; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		// Elapsed wall-clock time since before setup must be at least 5000 ms.
		assertTrue(System.currentTimeMillis() - start >= 5000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void rotatedOrLeftScreenOpensNoSecondMainActivity() throws Exception {
		// rotation: the new screen opens MainActivity at a touch, the replaced one never does
		ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
		// recreate destroys the current screen and creates a new one, so rotated.get() now returns
		// the replacement.
		rotated.recreate();
		long now = SystemClock.uptimeMillis();
		rotated.get().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = null;
		for (int i = 0; next == null && i < 50; i++) {
			Thread.sleep(100);
			next = shadowOf(rotated.get()).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// back: the screen is left during its wait
		Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
		// 5500 ms is longer than the 5000 ms wait checked above, so any start still pending from
		// the replaced or the left screen would have been queued by now.
		Thread.sleep(5500);
		assertNull(shadowOf(rotated.get()).getNextStartedActivity());
	}
}
