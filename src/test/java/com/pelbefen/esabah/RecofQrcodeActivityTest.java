/*
 * Tests the QR lookup screen. Scanning a known code shows the record, its photo, company and
 * owner, and for an officer stored with enroll flag "Y" also an Enroll button that opens face
 * enrolment. open logs the officer in with the given flag and builds the screen from
 * MainActivity's QR intent. scan answers the scanner request synchronously, and enrollShown looks
 * for a visible button anywhere under the content frame. Later codes that are unknown or whose
 * record cannot be shown must hide the result area and the button.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbefen.esabah.biometric.FaceRecognition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecofQrcodeActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Stores the officer as the login does and opens the screen from MainActivity's QR button. */
	private static RecofQrcodeActivity open(String enroll) {
		MainActivity main = TestSupport.loggedInMenu(enroll);
		main.clickQrcode(null);
		return Robolectric.buildActivity(RecofQrcodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps scan and answers the scanner's request with the code, as the scanner app would. */
	private static void scan(RecofQrcodeActivity activity, String code) throws Exception {
		activity.scan(null);
		TestSupport.answerScan(activity, code);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void knownCodeShowsRecordAndPhotoAndEnrollOpensFaceEnrolment() throws Exception {
		RecofQrcodeActivity activity = open("Y");
		scan(activity, "QR-FMC0001-7f3a");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.resultId).getVisibility());
		assertEquals("ARIF BIN HASSAN", text(activity, R.id.name));
		assertEquals("FMC0001", text(activity, R.id.fis_no));
		assertEquals("SABAH TIMBER SDN BHD", text(activity, R.id.companyName));
		assertEquals("LIM AH KOW", text(activity, R.id.ownerName));
		assertNotNull(((ImageView) activity.findViewById(R.id.profilePic)).getDrawable());

		View enroll = activity.findViewById(R.id.btnEnroll);
		// Clicking Enroll starts FaceRecognition with the ENROLL flag, the record number and the
		// officer's username as extras.
		assertTrue(enrollShown(activity));
		enroll.performClick();
		Intent face = shadowOf(activity).getNextStartedActivity();
		assertEquals(FaceRecognition.class.getName(), face.getComponent().getClassName());
		assertEquals("ENROLL", face.getStringExtra("flagBiometric"));
		assertEquals("FMC0001", face.getStringExtra("fmcNo"));
		assertEquals("officer1", face.getStringExtra("username"));
	}

	@Test
	public void enrollHiddenForUserWithoutEnrollAndUnknownCodeWarnsAndHidesResult() throws Exception {
		// An officer stored with "N" gets the record but no Enroll button.
		RecofQrcodeActivity activity = open("N");
		scan(activity, "QR-FMC0002-2b8e");
		assertEquals("MARIA SANTOS", text(activity, R.id.name));
		assertFalse(enrollShown(activity));

		scan(activity, "QR-UNKNOWN");
		// An unknown code gives the not-found alert and hides the whole result area.
		assertEquals("SWIMS NO NOT FOUND", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.resultId).getVisibility());

		// With unresolvable intents made to fail, tapping scan gives the not-installed toast
		// instead of starting a scanner.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.scan(null);
		assertEquals("QR code scanner is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enrollButtonGoesWhenALaterCodeIsNotFoundOrItsRecordCannotBeShown() throws Exception {
		// The returned server replaces the field so tearDown stops the one now running.
		server = TestSupport.restartWithout(server, 1, "ownerTel");
		RecofQrcodeActivity activity = open("Y");
		scan(activity, "QR-FMC0001-7f3a");
		assertTrue(enrollShown(activity));
		// The button shown for the first code must go once a later code is not found.
		scan(activity, "QR-UNKNOWN");
		assertFalse(enrollShown(activity));

		scan(activity, "QR-FMC0001-7f3a");
		assertTrue(enrollShown(activity));
		// After a fresh success, a record that cannot be shown also removes the button and hides
		// the result.
		scan(activity, "QR-FMC0002-2b8e");
		assertFalse(enrollShown(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.resultId).getVisibility());
	}

	/** Whether an Enroll button that the screen added over its content is on screen. */
	private static boolean enrollShown(Activity activity) {
		// Each child of the content frame is searched with findViewById, which covers its whole
		// subtree; isShown is true only if the button and all its ancestors are visible and
		// attached.
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View enroll = content.getChildAt(i).findViewById(R.id.btnEnroll);
			if (enroll != null && enroll.isShown()) return true;
		}
		return false;
	}
}
