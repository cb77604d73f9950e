/*
 * Tests the profile screen reached by searching a number from MainActivity's menu, against the
 * back end that TestSupport starts. The search helper logs in, fills the number, clicks search,
 * builds ProfileActivity from the queued intent and waits for the lookup. The tests cover a found
 * record, an unknown number answered with an alert dialog, and a stopped server answered with a
 * toast.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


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
public class ProfileActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Searches the number from MainActivity's menu, as a logged-in officer does, and waits for the lookup. */
	private static ProfileActivity search(String noFis) throws Exception {
		MainActivity main = TestSupport.loggedInMenu("Y");
		((EditText) main.findViewById(R.id.txtNoFis)).setText(noFis);
		main.clickSearch(null);
		// Built from the intent clickSearch queued, so the number and the officer's extras arrive
		// as MainActivity sets them.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TestSupport.waitForBackground();
		return profile;
	}

	private static String text(ProfileActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void numberShowsRecordWithCompanyAndOwner() throws Exception {
		ProfileActivity profile = search("FMC0002");
		assertEquals("MARIA SANTOS", text(profile, R.id.name));
		assertEquals("FMC0002", text(profile, R.id.fis_no));
		assertEquals("KK BUILDERS SDN BHD", text(profile, R.id.companyName));
		assertEquals("TAN MEI LING", text(profile, R.id.ownerName));
		assertNotNull(((ImageView) profile.findViewById(R.id.profilePic)).getDrawable());
	}

	@Test
	public void unknownNumberShowsWarning() throws Exception {
		search("FMC9999");
		// The back end answers but has no such record, so the screen shows an alert dialog rather
		// than a toast.
		assertEquals("FRDC NO NOT FOUND", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void stoppedServerShowsNotFoundToast() throws Exception {
		// With the server stopped, the lookup request fails, and the screen reports this with a
		// toast instead of the dialog.
		server.stop();
		search("FMC0001");
		assertEquals("CT NO IS NOT FOUND!", ShadowToast.getTextOfLatestToast());
	}
}
