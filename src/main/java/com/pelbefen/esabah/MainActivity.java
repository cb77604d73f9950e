package com.pelbefen.esabah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelbefen.esabah.handler.DatabaseHandler;
import com.pelbefen.esabah.handler.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub: a login form while no user is stored, then a menu that opens every screen with the
 * stored user's name, the phone's identity and its last known location.
 */
public class MainActivity extends Activity {

	private ProgressDialog pDialog;
	JSONObject json = null;
	UserFunctions userFunctions = new UserFunctions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showScreen();
	}

	/**
	 * Only the form shows while no user is stored, only the menu once one is; a stored user also
	 * fetches the face key.
	 */
	private void showScreen() {
		boolean loggedIn = userFunctions.isUserLoggedIn(getApplicationContext());
		findViewById(R.id.loginForm).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(R.id.menuMain).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		if (loggedIn) {
			new LoadKeyFaceServer().execute();
		}
	}

	public void clickLogin(View v) {
		String username = ((EditText) findViewById(R.id.txtUsername)).getText().toString();
		String password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
		new LoginServer().execute(username, password);
	}

	public void clickQrcode(View v) {
		startActivity(setValue(new Intent(getApplicationContext(), RecofQrcodeActivity.class)));
	}

	public void clickNfc(View v) {
		startActivity(setValue(new Intent(getApplicationContext(), NfcWriterActivity.class)));
	}

	public void clickFingerprint(View v) {
		startActivity(setValue(new Intent(getApplicationContext(), FingerprintVerifyActivity.class)));
	}

	public void clickStatistic(View v) {
		startActivity(setValue(new Intent(getApplicationContext(), StatisticActivity.class)));
	}

	public void clickAttendance(View v) {
		startActivity(setValue(new Intent(getApplicationContext(), AttendanceActivity.class)));
	}

	public void clickRecof(View v) {
		startActivity(setValue(new Intent(getApplicationContext(), RecofActivity.class)));
	}

	public void clickSearch(View v) {
		Intent page = setValue(new Intent(getApplicationContext(), ProfileActivity.class));
		page.putExtra("noFis", ((EditText) findViewById(R.id.txtNoFis)).getText().toString());
		startActivity(page);
	}

	/**
	 * The extras every screen reads: the stored user's name, the phone's device id and line
	 * number, the last known GPS location (0 without one) and the face key.
	 */
	private Intent setValue(Intent page) {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		page.putExtra("username", userFunctions.getUser(getApplicationContext()).getUsername());
		page.putExtra("noImei", telephonyManager.getDeviceId());
		page.putExtra("noTel", telephonyManager.getLine1Number());
		page.putExtra("latitude", location == null ? 0 : location.getLatitude());
		page.putExtra("longitude", location == null ? 0 : location.getLongitude());
		page.putExtra("keyFace", ((GlobalSession) getApplication()).getKeyFaceValue());
		return page;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuLogout) {
			// Logout clears the stored user, so the form shows again.
			userFunctions.logoutUser(getApplicationContext());
			showScreen();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Background Async Task to log in
	 * */
	class LoginServer extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Logging in...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			json = userFunctions.loginUser(args[0], args[1]);
			return null;
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			try {
				// Only the exact string "true" logs in; the reply's user is stored and the menu shows.
				if (json.getString("valid").equals("true")) {
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					db.addUser(json.getString("name"), json.getString("username"), json.getString("uid"),
							json.getString("created_at"), json.getString("enroll"), json.getString("operation"));
					showScreen();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any other reply, a missing key included, leaves the form in place.
			Toast toast = Toast.makeText(getApplication(), "LOGIN FAILED!", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Background Async Task to fetch the face key into GlobalSession
	 * */
	class LoadKeyFaceServer extends AsyncTask<String, String, JSONObject> {

		protected JSONObject doInBackground(String... args) {
			return userFunctions.getKeyPass();
		}

		protected void onPostExecute(JSONObject keyJson) {
			try {
				((GlobalSession) getApplication()).setKeyFaceValue(keyJson.getString("keyFace"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
