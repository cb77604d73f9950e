/*
 * Walks the app from the splash screen through login, search and logout, with device identity and
 * location faked so MainActivity's outgoing extras can be checked. setUp grants the phone-state
 * and fine-location permissions, sets a device id and line number on the telephony shadow, and
 * reports a GPS location. These same values must come back as extras on the ProfileActivity
 * intent. The one test fails a login, then passes one, searches a number and logs out from the
 * options menu. After each step it checks form and menu visibility and the stored login state.
 */
package com.pelbefen.esabah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelbefen.esabah.handler.UserFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// Granted before any screen starts, so the activity's reads of telephony and location are
		// permitted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setLine1Number("0198765432");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(5.9804);
		location.setLongitude(116.0735);
		// The location is reported to the location manager as a GPS fix; the latitude and
		// longitude asserted on the extras below come from here.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void splashOpensLoginThenMenuPassesExtrasAndLogoutShowsForm() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = null;
		// Polls up to 500 times at 10 ms, about five seconds, for the splash to start the next
		// screen; if nothing starts, next stays null and the assert that follows fails.
		for (int i = 0; next == null && i < 500; i++) {
			Thread.sleep(10);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View form = main.findViewById(R.id.loginForm);
		View menu = main.findViewById(R.id.menuMain);
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals(View.GONE, menu.getVisibility());

		// A wrong password gives the failure toast, keeps the form visible and stores no user.
		login(main, "officer1", "wrong");
		assertEquals("LOGIN FAILED!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, form.getVisibility());
		assertFalse(new UserFunctions().isUserLoggedIn(app));

		login(main, "officer1", "secret1");
		TestSupport.waitForBackground();
		assertEquals(View.GONE, form.getVisibility());
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("Officer One", new UserFunctions().getUser(app).getFullname());
		// After login, GlobalSession's face key is the same value that is later sent as the
		// keyFace extra.
		assertEquals("", ((GlobalSession) app).getKeyFaceValue());

		((EditText) main.findViewById(R.id.txtNoFis)).setText("FMC0001");
		main.findViewById(R.id.btnSearch).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("FMC0001", page.getStringExtra("noFis"));
		assertEquals("officer1", page.getStringExtra("username"));
		assertEquals("356938035643809", page.getStringExtra("noImei"));
		assertEquals("0198765432", page.getStringExtra("noTel"));
		// A delta of 0 means the doubles must equal the values set in setUp exactly.
		assertEquals(5.9804, page.getDoubleExtra("latitude", 0), 0);
		assertEquals(116.0735, page.getDoubleExtra("longitude", 0), 0);
		assertEquals("", page.getStringExtra("keyFace"));

		// onCreateOptionsMenu fills the RoboMenu so the logout item can be found by its id and
		// passed to onOptionsItemSelected.
		RoboMenu options = new RoboMenu(main);
		main.onCreateOptionsMenu(options);
		assertTrue(main.onOptionsItemSelected(options.findItem(R.id.menuLogout)));
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(new UserFunctions().isUserLoggedIn(app));
	}

	/**
	 * Fills both fields, clicks login and waits, so the login request has finished before the
	 * caller asserts.
	 */
	private void login(MainActivity main, String username, String password) throws Exception {
		((EditText) main.findViewById(R.id.txtUsername)).setText(username);
		((EditText) main.findViewById(R.id.txtPassword)).setText(password);
		main.findViewById(R.id.btnLogin).performClick();
		TestSupport.waitForBackground();
	}
}
