/*
 * Runs the app's start path once under Robolectric and prints what the user would see on the main
 * screen. After touching the splash, it polls up to 100 times at 50 ms for the next intent. It
 * then builds MainActivity from that intent and waits for background work before printing. print
 * walks the window's view tree depth first, skips invisible subtrees, and prints every visible
 * TextView with its class name.
 */
package com.pelbefen.esabah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The start, run by its own command (see README): does the phone's part only. It starts the
 * back-end stand-in on loopback, launches the splash screen as the launcher does, touches it, and
 * prints what MainActivity then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		BackendServer server = TestSupport.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		long now = SystemClock.uptimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = null;
		// About five seconds of polling; if the splash starts nothing, next stays null and
		// MainActivity is built from a null intent.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestSupport.waitForBackground();
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		print(main.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		// A view that is not VISIBLE, GONE or INVISIBLE, is skipped together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button are TextView subclasses, so they are printed here with their own
		// class names.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets; with no hint set, string concatenation
			// makes it "[null]".
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println(view.getClass().getSimpleName() + ": " + shown);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
