/*
 * Shows a screen with check-in and check-out actions. Each click opens the matching attendance
 * screen and forwards the username, IMEI, phone number, location and face key from this activity's
 * own intent, together with the fmcNo and pdBorangId values read from a ParamForm.
 */
package com.pelbefen.esabah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbefen.esabah.form.ParamForm;

import org.json.JSONObject;

public class AttendanceActivity extends Activity {

	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * Created with no setters called in this class, so whatever its getters return by default is
	 * what gets forwarded.
	 */
	ParamForm paramForm = new ParamForm();
	JSONObject json = null;
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		getActionBar().setDisplayHomeAsUpEnabled(true);//show home button
	}
	
	public void clickCheckIn(View v)
    {
		Intent page = new Intent(getApplicationContext(), AttendanceCheckActivity.class);
        
        page = setValue(page);
        startActivity(page);
    }
	
	public void clickCheckOut (View v){
		Intent page = new Intent(getApplicationContext(), AttendanceCheckOutActivity.class);
        
        page = setValue(page);
        startActivity(page);
	}
	
	/**
	 * Fills the given intent in place and returns it. Latitude and longitude fall back to 0 when
	 * the incoming intent lacks them, so the next screen always receives a number.
	 */
	private Intent setValue (Intent page){
		Intent i = getIntent();	
        page.putExtra("fmcNo", paramForm.getNoRecof());
        page.putExtra("pdBorangId", paramForm.getPdBorangId());
		page.putExtra("username", i.getStringExtra("username"));
        page.putExtra("noImei", i.getStringExtra("noImei"));
        page.putExtra("noTel", i.getStringExtra("noTel"));
        page.putExtra("latitude", i.getDoubleExtra("latitude", 0));
        page.putExtra("longitude", i.getDoubleExtra("longitude", 0));
        page.putExtra("keyFace",i.getStringExtra("keyFace"));
		return page;
	}
	
}
