package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.pelbefen.esabah.handler.DatabaseHandler;
import com.pelbefen.esabah.service.ConstantsService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

	/** The stand-in's data file, to change and hand to startServer(data). */
	public static JSONObject data() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8));
	}

	/** Starts the back-end stand-in on the given data and points ConstantsService.URL at it. */
	public static BackendServer startServer(JSONObject data) throws IOException {
		Path file = Files.createTempFile("backend-data", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		BackendServer server = new BackendServer(file.toString());
		Files.delete(file);
		ConstantsService.URL = server.start(0);
		return server;
	}

	/** Stops the stand-in and starts it again with the key left out of one applicant's record. */
	public static BackendServer restartWithout(BackendServer server, int applicant, String key) throws IOException, JSONException {
		server.stop();
		JSONObject data = data();
		data.getJSONArray("applicants").getJSONObject(applicant).remove(key);
		return startServer(data);
	}

	/** Stores the officer as the login does, grants the phone's permissions and opens the menu. */
	public static MainActivity loggedInMenu(String enroll) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		new DatabaseHandler(app).addUser("Officer One", "officer1", "U001", "2026-01-05", enroll, "ALL");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Answers the scan the activity just asked for with the code, as the scanner app would, and waits for the lookup. */
	public static void answerScan(Activity activity, String code) throws InterruptedException {
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.phonegap.plugins.barcodescanner.SCAN", request.getAction());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		waitForBackground();
	}

	/** Waits for the AsyncTasks queued so far, then runs what they posted to the main looper. */
	public static void waitForBackground() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		latch.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
