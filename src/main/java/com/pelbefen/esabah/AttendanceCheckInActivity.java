package com.pelbefen.esabah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a worker in to the task chosen on AttendanceCheckActivity: the worker's QR code is scanned
 * with the external scanner, sent to the server, and the server's message is shown.
 * AttendanceCheckOutActivity reuses all of it and changes only the request and the label.
 */
public class AttendanceCheckInActivity extends Activity {

	private static final String SCAN_INTENT = "com.phonegap.plugins.barcodescanner.SCAN";
	private ProgressDialog pDialog;
	ParamForm paramForm = new ParamForm();
	JSONObject json = null;
	final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_scan);
		setTitle(label());

		Intent i = getIntent();
		// taskId is null on check-out, which does not send it.
		paramForm.setTaskId(i.getStringExtra("taskId"));
		paramForm.setUsername(i.getStringExtra("username"));
		paramForm.setNoImei(i.getStringExtra("noImei"));
		paramForm.setNoTel(i.getStringExtra("noTel"));
		paramForm.setLatitude(i.getDoubleExtra("latitude", 0));
		paramForm.setLongitude(i.getDoubleExtra("longitude", 0));
	}

	protected String label() {
		return "CHECK IN";
	}

	/**
	 * Runs on the worker thread.
	 */
	protected JSONObject sendAttendance(UserFunctions userFunction) {
		return userFunction.checkInAttendance(paramForm);
	}

	public void scan(View v) {
		// Create start SCAN intent
		Intent intentScan = new Intent(SCAN_INTENT);
		intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");

		// Start the activity and catch the result
		try {
			startActivityForResult(intentScan, 0);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "QR code scanner is not installed", Toast.LENGTH_LONG).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				showSuccess(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
			} else if (resultCode == RESULT_CANCELED) {
				showError();
			}
		}
	}

	/**
	 * format is not used. The code is stored and sent to the server.
	 */
	public void showSuccess(String code, String format) {
		paramForm.setQrCodeValue(code);
		new AttendanceServer().execute();
	}

	public void showError() {
		Toast toast = Toast.makeText(getBaseContext(), "ERROR", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Background Async Task to send the scanned worker's attendance
	 * */
	class AttendanceServer extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AttendanceCheckInActivity.this);
			pDialog.setMessage("Sending...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			json = sendAttendance(new UserFunctions());
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			try {
				// Only the exact string "true" counts as accepted; anything else shows the warning.
				if (json.getString("valid").equals("true")) {
					Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					// set title
					alertDialogBuilder.setTitle("WARNING");

					// set dialog message
					alertDialogBuilder
						.setMessage(json.getString("message"))
						.setCancelable(false)
						.setNegativeButton("Dismiss",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});

					// create alert dialog and show it
					alertDialogBuilder.create().show();
				}
			} catch (JSONException e) {
				Toast toast = Toast.makeText(getApplication(), label() + " FAILED!", Toast.LENGTH_LONG);
				toast.show();
				e.printStackTrace();
			}
		}
	}
}
