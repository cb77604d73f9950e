/*
 * Loads one record from the server and fills a profile screen with personal, company and owner
 * details plus a photo. The lookup uses the number, form id, caller identity and location passed
 * in the starting intent. onCreate copies the extras into paramForm and starts CheckingRecofServer
 * right away, and its background step stores the response in the shared json field. Then
 * onPostExecute, on the main thread, either calls displayData and sets the photo or shows a
 * warning dialog. The lookup runs once each time the activity is created, with no user action
 * needed.
 */
package com.pelbefen.esabah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity {

	private ProgressDialog pDialog;
	/**
	 * Request parameters for the lookup, filled once in onCreate from the launching intent.
	 */
	ParamForm paramForm = new ParamForm();
	/**
	 * Set by the background step and read in onPostExecute; null until the lookup returns.
	 */
	JSONObject json = null;
	/**
	 * Dialog context for the inner task, where this would mean the task rather than the activity.
	 */
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent i = getIntent();		
		paramForm.setNoRecof(i.getStringExtra("noFis"));
		paramForm.setPdBorangId(i.getStringExtra("pdBorangId"));
		paramForm.setUsername(i.getStringExtra("username"));
		paramForm.setNoImei(i.getStringExtra("noImei"));
		paramForm.setNoTel(i.getStringExtra("noTel"));
		
		// Missing location extras become 0.0.
		double latitude = i.getDoubleExtra("latitude", 0);
		double longitude = i.getDoubleExtra("longitude", 0);
		paramForm.setLatitude(latitude);
		paramForm.setLongitude(longitude);
				
		CheckingRecofServer checking = new CheckingRecofServer();
		// Started from onCreate, so the progress dialog appears as soon as the screen opens.
		checking.execute();
	}
	
	public void displayData(JSONObject json)
	{
		try {															
				
				// All values, company and owner ones included, are read before any view is set, so
				// one missing key leaves the whole screen unchanged; nothing is hidden on failure.
				String name = json.getString("pdBorangNamaPemohon");
				String dateOfBirth = json.getString("pdBorangTarikhLahir");
				String gender = json.getString("jantina");		
				String nationality = json.getString("warganegara");		
				String sector = json.getString("pdKodSektorNama");	
				String recofNo = json.getString("pdBorangNoDaftar");
				String stageLevel = json.getString("pdKodDaftarNama");
				String marital = json.getString("kahwin");		
				String religion = json.getString("agama");
				String add1 = json.getString("alamat1");
				String add2 = json.getString("alamat2");
				String add3 = json.getString("alamat3");
				String postcode = json.getString("poskod");
				String state = json.getString("state");
				String city = json.getString("city");
				String passportNo = json.getString("passportNo");
				String passportExpiredDate = json.getString("passportExpiredDate");
				
				String companyName = json.getString("companyName");
				String companyNo = json.getString("companyNo");
				String comAdd1 = json.getString("companyAdd1");
				String comAdd2 = json.getString("companyAdd2");
				String comAdd3 = json.getString("companyAdd3");
				String comPostcode = json.getString("companyPostcode");
				String comState = json.getString("companyState");
				String comCity = json.getString("companyCity");
				String comPhoneNo = json.getString("companyPhoneNo");
				
				String ownerName = json.getString("ownerName");
				String ownerIc = json.getString("ownerIc");
				String ownerTel = json.getString("ownerTel");
	
				
				TextView lblStatus = (TextView) findViewById(R.id.lblStatus);
				lblStatus.setText("FRDC STATUS : " + stageLevel);									
				
				TextView nameText = (TextView) findViewById(R.id.name);
				nameText.setText(name);
				
				TextView fisNo = (TextView) findViewById(R.id.fis_no);
				fisNo.setText(recofNo);
				
				TextView nationalityText = (TextView) findViewById(R.id.nationality);
				nationalityText.setText(nationality);
																														
				TextView sectorText = (TextView) findViewById(R.id.sector);
				sectorText.setText(sector);
				
				TextView genderText = (TextView) findViewById(R.id.gender);
				genderText.setText(gender);
				
				TextView passport = (TextView) findViewById(R.id.passport);
				// Passport number and expiry are joined with a space; address line three with
				// postcode and city with state are combined the same way.
				passport.setText(passportNo + " " + passportExpiredDate);
				
				TextView religionText = (TextView) findViewById(R.id.religion);
				religionText.setText(religion);
				
				TextView birthDate = (TextView) findViewById(R.id.birthDate);
				birthDate.setText(dateOfBirth);
				
				TextView maritalStatus = (TextView) findViewById(R.id.maritalStatus);
				maritalStatus.setText(marital);
												
				TextView add1Text = (TextView) findViewById(R.id.add1);
				add1Text.setText(add1);
				
				TextView add2Text = (TextView) findViewById(R.id.add2);
				add2Text.setText(add2);
				
				TextView add3Text = (TextView) findViewById(R.id.add3);
				add3Text.setText(add3 + " " + postcode);
				
				TextView cityAndState = (TextView) findViewById(R.id.cityAndState);
				cityAndState.setText(city + " " + state);
				
				//company details
				TextView companyNameText = (TextView) findViewById(R.id.companyName);
				// The company block follows the personal address layout: third line plus postcode,
				// then city plus state.
				companyNameText.setText(companyName);
				
				TextView companyNoText = (TextView) findViewById(R.id.companyNo);
				companyNoText.setText(companyNo);
								
				TextView comAdd1Text = (TextView) findViewById(R.id.companyAdd1);
				comAdd1Text.setText(comAdd1);
				
				TextView comAdd2Text = (TextView) findViewById(R.id.companyAdd2);
				comAdd2Text.setText(comAdd2);
				
				TextView comAdd3Text = (TextView) findViewById(R.id.companyAdd3);
				comAdd3Text.setText(comAdd3 + " " + comPostcode);
				
				TextView comCityAndState = (TextView) findViewById(R.id.companyCityAndState);
				comCityAndState.setText(comCity + " " + comState);							

				TextView companyTelText = (TextView) findViewById(R.id.companyTel);
				companyTelText.setText(comPhoneNo);				
				
				//owner details
				TextView ownerNameText = (TextView) findViewById(R.id.ownerName);
				ownerNameText.setText(ownerName);
				
				TextView ownerIcText = (TextView) findViewById(R.id.ownerIc);
				ownerIcText.setText(ownerIc);
												
				TextView ownerTelText = (TextView) findViewById(R.id.ownerTel);
				ownerTelText.setText(ownerTel);
																			
		} catch (JSONException e) {
			e.printStackTrace();
		}						
			
	}
	
	/**
	 * CheckingRecof Asyntask
	 * */
	class CheckingRecofServer extends AsyncTask<String, String, String> {

		private String flag;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the activity field so onPostExecute can close it.
			pDialog = new ProgressDialog(ProfileActivity.this);
			pDialog.setMessage("Searching...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the screen cannot be used until the lookup finishes.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Search
		 * */
		@Override
		protected String doInBackground(String... args) {			
						
			UserFunctions userFunction = new UserFunctions();					
			// The response goes into the shared json field; the returned null becomes
			// onPostExecute's argument, which is never read.
			json = userFunction.findByNoRecof(paramForm);									    
			
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			
			// Closed first so it goes away on every outcome.
			pDialog.dismiss();
			
			try {				
				// Only the exact string "true" counts as found; anything else shows the warning.
				if (json.getString("valid").equals("true")) {
					
					displayData(json);															           
										
					        //get image
					        byte[] decodedString = Base64.decode(json.getString("imageString"), Base64.DEFAULT);
					        // decodeByteArray gives null for bytes it cannot decode, leaving the
					        // view without a picture.
					        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 					        
					        ImageView profilePic = (ImageView)findViewById(R.id.profilePic);
					        profilePic.setImageBitmap(decodedByte);				
					
				} else {
										
					// Uses the activity context kept in the field; the dialog has a single Dismiss
					// button and nothing else on screen is hidden.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);			 
					// set title
					alertDialogBuilder.setTitle("FRDC : WARNING");
		 		
					// set dialog message
					alertDialogBuilder
						.setMessage("FRDC NO NOT FOUND")
						.setCancelable(false)				
						.setNegativeButton("Dismiss",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
		 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();			
		 
						// show it
						alertDialog.show();						
				}
							
			} catch (JSONException e) {
				// Reached when valid or imageString is missing; failures inside displayData are
				// caught there and do not arrive here.
				Toast t = Toast.makeText(getApplication(), "CT NO IS NOT FOUND!", Toast.LENGTH_LONG);
				t.show();
				e.printStackTrace();
			}						
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}		
	}

}
