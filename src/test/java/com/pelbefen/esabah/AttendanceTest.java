/*
 * Runs the attendance screens under Robolectric against a backend server that each test starts and
 * stops. Screens are built from the intents the app itself starts, scans are answered through
 * TestSupport, and results are read from the latest toast, the latest alert dialog and the
 * server's task counts fetched through UserFunctions.loadProject. The assertions rest on the
 * server's project, task and worker data, such as tasks 11 and 12.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, stopped in tearDown, so no server outlives a test.
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent that AttendanceActivity's check-in or check-out button starts. */
	private static Intent fromAttendance(boolean checkIn) {
		// Only a username is passed; the menu's button is clicked with a null view and the intent
		// it starts is returned, so the next screen receives the extras the app really sends.
		AttendanceActivity menu = Robolectric.buildActivity(AttendanceActivity.class,
				new Intent().putExtra("username", "officer1")).setup().get();
		if (checkIn) menu.clickCheckIn(null); else menu.clickCheckOut(null);
		return shadowOf(menu).getNextStartedActivity();
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling the main looper delivers the selection callback before the next assertion reads
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps scan and answers the scanner's request with the code, as the scanner app would. */
	private static void scan(AttendanceCheckInActivity activity, String code) throws Exception {
		activity.scan(null);
		TestSupport.answerScan(activity, code);
	}

	private static String warning() {
		// Reads the newest alert dialog's message, which is where AttendanceCheckInActivity puts
		// any reply whose valid is not "true".
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Walks every project's tasks for officer1 and returns totalWorkerNow of the matching id; an
	 * id that is absent fails the test instead of counting as 0.
	 */
	private static int workersIn(long taskId) throws Exception {
		ParamForm form = new ParamForm();
		form.setUsername("officer1");
		JSONArray projects = new UserFunctions().loadProject(form).getJSONArray("projects");
		for (int i = 0; i < projects.length(); i++) {
			JSONArray tasks = projects.getJSONObject(i).getJSONArray("tasks");
			for (int j = 0; j < tasks.length(); j++) {
				JSONObject task = tasks.getJSONObject(j);
				if (task.getLong("id") == taskId) return task.getInt("totalWorkerNow");
			}
		}
		throw new AssertionError("no task " + taskId);
	}

	private static AttendanceCheckInActivity checkIn(String taskId) {
		// Only username and taskId are set, so latitude and longitude read 0 and the other extras
		// null.
		return Robolectric.buildActivity(AttendanceCheckInActivity.class,
				new Intent().putExtra("username", "officer1").putExtra("taskId", taskId)).setup().get();
	}

	@Test
	public void choosingProjectAndTaskShowsFreePlacesAndStartsCheckIn() throws Exception {
		AttendanceCheckActivity activity = Robolectric.buildActivity(AttendanceCheckActivity.class, fromAttendance(true)).setup().get();
		TestSupport.waitForBackground();
		Spinner projects = activity.findViewById(R.id.spProjectId);
		Spinner tasks = activity.findViewById(R.id.spProjectTaskId);
		// Three entries: the placeholder at position 0, then two projects, with Road Works at 2.
		assertEquals(3, projects.getCount());
		assertEquals("Road Works", projects.getItemAtPosition(2));
		select(projects, 1);
		assertEquals("Welding", tasks.getItemAtPosition(2));
		View submit = activity.findViewById(R.id.btnSubmitCheck);
		TextView available = activity.findViewById(R.id.txtTotalAvailable);

		// Welding, at position 2, has no free places, so the count reads 0 and the submit button
		// stays hidden.
		select(tasks, 2);
		assertEquals("0", available.getText().toString());
		assertEquals(View.GONE, submit.getVisibility());

		// The task at position 1 has 2 free places; submitting starts check-in with taskId 11.
		select(tasks, 1);
		assertEquals("2", available.getText().toString());
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AttendanceCheckInActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("taskId"));
		assertEquals("officer1", next.getStringExtra("username"));

		// back to the placeholder: the chosen task's button goes with it
		select(projects, 0);
		assertEquals(View.GONE, submit.getVisibility());
	}

	@Test
	public void checkInByQrRaisesTaskCountAndRefusesFullTaskAndUnknownWorker() throws Exception {
		// FMC0001 checks in to Piling, task 11, which brings its count to 1.
		scan(checkIn("11"), "QR-FMC0001-7f3a");
		assertEquals("Checked in to Piling", ShadowToast.getTextOfLatestToast());
		assertEquals(1, workersIn(11));

		// A full task and an unknown code both come back as warnings in a dialog, and neither
		// changes task 11's count.
		scan(checkIn("12"), "QR-FMC0002-2b8e");
		assertEquals("Task is full", warning());
		scan(checkIn("11"), "QR-NOBODY");
		assertEquals("Worker not found", warning());
		assertEquals(1, workersIn(11));

		// With activity checking on, nothing resolves the scan intent, so startActivityForResult
		// throws ActivityNotFoundException and scan shows its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		checkIn("11").scan(null);
		assertEquals("QR code scanner is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkOutByQrLowersTaskCountAndRefusesWorkerNotIn() throws Exception {
		// Built from the menu's check-out intent, which carries no taskId; the server works out
		// the worker's task.
		AttendanceCheckInActivity activity = (AttendanceCheckInActivity) Robolectric
				.buildActivity(AttendanceCheckOutActivity.class, fromAttendance(false)).setup().get();
		// Checking out FMC0003 leaves Welding, task 12, at 0.
		scan(activity, "QR-FMC0003-5d10");
		assertEquals("Checked out from Welding", ShadowToast.getTextOfLatestToast());
		assertEquals(0, workersIn(12));

		// FMC0002 is not checked in to any task, so the reply is a warning rather than a toast.
		scan(activity, "QR-FMC0002-2b8e");
		assertEquals("Worker is not checked in", warning());
	}
}
