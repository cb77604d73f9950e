/*
 * Tests the fingerprint verification screen under Robolectric. The screen is reached from the main
 * menu of a logged-in officer while the back end that TestSupport starts is running. setUp records
 * every text the status TextView takes, in order, so tests can check lines that were set during
 * background work and later overwritten. Each test scans a record by answering the scanner
 * request, then drives Begin, Verify and Stop. It waits for background work before asserting on
 * status lines and on whether the result area is visible.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FingerprintVerifyActivityTest {

	private BackendServer server;
	private ActivityController<FingerprintVerifyActivity> controller;
	private FingerprintVerifyActivity activity;
	private TextView status;
	/** Every status line set, in order: the stand-in reader reports during startCapture, before Begin's own line. */
	private final List<String> shown = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Opened from the main menu, as a logged-in officer does.
		MainActivity main = TestSupport.loggedInMenu("Y");
		main.clickFingerprint(null);
		// The intent is the one clickFingerprint queued, so the screen gets the same extras it
		// would get from the menu; setup() runs create, start and resume before any test code.
		controller = Robolectric.buildActivity(FingerprintVerifyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
		status = activity.findViewById(R.id.textView);
		// The watcher is added only after setup, so text set while the screen was created is not
		// recorded; shown holds only changes made from here on.
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Taps scan and then delivers the code as the scanner's result, so the record lookup has
	 * finished when this returns.
	 */
	private void scan(String code) throws Exception {
		activity.scan(null);
		TestSupport.answerScan(activity, code);
	}

	/**
	 * Gives the visibility of the result area, View.VISIBLE or View.GONE, which tells whether the
	 * last verification matched.
	 */
	private int result() {
		return activity.findViewById(R.id.resultId).getVisibility();
	}

	@Test
	public void captureIsVerifiedAgainstTheScannedRecordsTemplates() throws Exception {
		scan("QR-FMC0001-7f3a");
		assertEquals("ARIF BIN HASSAN", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		activity.OnBnBeginVerify(null);
		// Verification runs off the main thread, so the status lines are only complete after this
		// wait; passing shown.toString() as the message prints every line seen if the assert
		// fails.
		TestSupport.waitForBackground();
		assertTrue(shown.toString(), shown.contains("Status : Verification Success 100"));
		assertEquals(View.VISIBLE, result());
		assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());

		// Stop closes the reader, so Begin opens it again; the new scan's templates replace the first record's.
		activity.OnBnStopVerify(null);
		assertEquals("Status : Stop capture success", status.getText().toString());
		scan("QR-FMC0002-2b8e");
		// Cleared after the second scan so that the next check sees only lines from this Begin,
		// not the success line left by the first run.
		shown.clear();
		activity.OnBnBeginVerify(null);
		TestSupport.waitForBackground();
		assertTrue(shown.toString(), shown.contains("Status : Verification Fail 0"));
		assertEquals(View.GONE, result());
	}

	@Test
	public void recordThatCannotBeShownLeavesNoTemplatesOfTheRecordBefore() throws Exception {
		// The returned server replaces the field so tearDown stops the one now running.
		server = TestSupport.restartWithout(server, 1, "agama");
		scan("QR-FMC0001-7f3a");
		scan("QR-FMC0002-2b8e");
		// area1 stays GONE after the second scan, showing that the record could not be displayed.
		assertEquals(View.GONE, activity.findViewById(R.id.area1).getVisibility());
		activity.OnBnBeginVerify(null);
		TestSupport.waitForBackground();
		// Begin must not match against templates from the first scanned record.
		assertFalse(shown.toString(), shown.contains("Status : Verification Success 100"));
		assertEquals(View.GONE, result());
	}

	@Test
	public void leavingWhileCapturingStopsTheReaderAndUnregistersTheReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent permission = new Intent("com.pelbefen.esabah.USB_PERMISSION");
		// While the screen is open, exactly one receiver is registered for the USB permission
		// action.
		assertEquals(1, shadowOf(app).getReceiversForIntent(permission).size());
		activity.OnBnBeginVerify(null);
		activity.onOptionsItemSelected(null); // Up
		// The lifecycle is driven through destroy while capture is running; afterwards the status
		// shows the stop line and the receiver count must drop to zero.
		controller.pause().stop().destroy();
		assertEquals("Status : Stop capture success", status.getText().toString());
		assertTrue(shadowOf(app).getReceiversForIntent(permission).isEmpty());
	}

	@Test
	public void scanWithoutScannerAppSaysSo() {
		// With checkActivities(true), starting an activity that no installed app resolves throws
		// ActivityNotFoundException, so the scanner request fails here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.scan(null);
		assertEquals("QR code scanner is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void verifyAndStopNeedARunningCapture() throws Exception {
		// Neither Verify nor Stop does anything without a prior Begin; each only sets its own
		// status line.
		activity.OnBnVerify(null);
		assertEquals("Status : please begin capture first", status.getText().toString());
		activity.OnBnStopVerify(null);
		assertEquals("Status : already stop", status.getText().toString());

		// a second Begin while capturing leaves the open reader alone
		activity.OnBnBeginVerify(null);
		// The second Begin must keep the start-success status, and Verify then prompts for a
		// finger.
		activity.OnBnBeginVerify(null);
		assertEquals("Status : start capture success", status.getText().toString());
		activity.OnBnVerify(null);
		assertEquals("Status : Start capture finger now", status.getText().toString());
	}
}
