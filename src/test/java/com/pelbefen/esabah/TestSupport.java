package com.pelbefen.esabah;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.pelbefen.esabah.service.ConstantsService;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The tests' one shared helper: the back-end stand-in on loopback, and waiting for background work. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the back-end stand-in on a free loopback port and points ConstantsService.URL at it. */
	public static BackendServer startServer() throws IOException {
		BackendServer server = new BackendServer();
		ConstantsService.URL = server.start(0);
		return server;
	}

	/** Waits for the AsyncTasks queued so far, then runs what they posted to the main looper. */
	public static void waitForBackground() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		latch.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
