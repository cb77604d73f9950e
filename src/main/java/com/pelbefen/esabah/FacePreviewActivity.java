/*
 * Shows a face photo with the detected face position and facial features drawn over it, and lets
 * the user send its face template for matching or return to the main menu. onCreate copies the
 * user, location and face-key extras into a ParamForm, activates and initializes the FSDK library
 * with that key, wraps the incoming template bytes, and starts DetectFaceInBackground on the image
 * path from the intent. The background task loads the image and runs face and feature detection.
 * onPostExecute hands the results to FaceImageView and keeps the image in oldpicture, which
 * onDestroy frees. The matching button Base64-encodes the template and passes it with the
 * ParamForm to ScanFaceServer.
 */
package com.pelbefen.esabah;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.task.ScanFaceServer;
import com.luxand.FSDK;
import net.iharder.Base64;

public class FacePreviewActivity extends Activity implements View.OnClickListener{

	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * The FSDK image currently on screen. It is kept so it can be freed when a newer one replaces
	 * it or when the activity is destroyed.
	 */
	protected FSDK.HImage oldpicture;
	/**
	 * Set true at the start of onCreate, and false at its end and again when background detection
	 * finishes.
	 */
	protected boolean processing;
	ParamForm paramForm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		processing = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_preview);
		
		//show home button
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		final TextView tv = (TextView) findViewById(R.id.textView1);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The bottom buttons come from a separate layout, laid over the content view at full size,
		// and this activity handles their clicks.
		View buttons = inflater.inflate(R.layout.bottom_menu_face_preview, null);
		buttons.findViewById(R.id.btnBackMainMenu).setOnClickListener(this);
		buttons.findViewById(R.id.btnMatching).setOnClickListener(this);
		addContentView(buttons, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		/*===========
		 * Setting values passed in from the previous page
		 */		
        Intent i = getIntent();		
		ParamForm paramForm = new ParamForm();
        paramForm.setNoRecof(i.getStringExtra("fmcNo"));
        paramForm.setUsername(i.getStringExtra("username"));
        paramForm.setNoImei(i.getStringExtra("noImei"));
        paramForm.setNoTel(i.getStringExtra("noTel"));
        double latitude = i.getDoubleExtra("latitude", 0);
        double longitude = i.getDoubleExtra("longitude", 0); 
        paramForm.setLatitude(latitude);
        paramForm.setLongitude(longitude);
        paramForm.setKeyFace(i.getStringExtra("keyFace"));

       /*=====================
        * initializing the face recognition module
        */
		int res;
		try {
			// The activation result only decides the status text. Initialization and the detection
			// settings run whatever it returns, and any exception's message replaces the text.
			res = FSDK.ActivateLibrary(paramForm.getKeyFace());
			FSDK.Initialize();
			
			FSDK.SetFaceDetectionParameters(false, false, 100);
			FSDK.SetFaceDetectionThreshold(5);

			if (res == FSDK.FSDKE_OK)
				tv.setText("FaceSDK activated\n");
			else
				tv.setText("Error activating FaceSDK: " + String.valueOf(res)
						+ "\n");
		} catch (Exception e) {
			tv.setText("exception " + e.getMessage());
		}
		//get the template and convert it to FSDK
		byte[] byteTemplateCurrent = i.getByteArrayExtra("templateCurrent");
		FSDK.FSDK_FaceTemplate templateCurrent = new FSDK.FSDK_FaceTemplate();
		templateCurrent.template = byteTemplateCurrent;
		paramForm.setTemplateCurrent(templateCurrent);		
		String filepath = i.getStringExtra("pathFaceCurrent");
		
		// The form is kept on the activity for the matching button and also handed to the
		// detection task.
		this.paramForm = paramForm;
		DetectFaceInBackground detectFaceInBackground = new DetectFaceInBackground();
		detectFaceInBackground.paramForm = paramForm;
		detectFaceInBackground.picturePath = filepath;
		detectFaceInBackground.execute();			
		processing = false;		
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnBackMainMenu) {
			Intent page = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(page);
		}else if (view.getId() == R.id.btnMatching) {
			// ScanFaceServer receives the form, this activity as its context, and the template as
			// Base64 text.
			ScanFaceServer scanFace = new ScanFaceServer();
			scanFace.paramForm = paramForm; 
			scanFace.mContext = this;	
			scanFace.templateString = Base64.encodeBytes(paramForm.getTemplateCurrent().template); 
			scanFace.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (oldpicture != null)
			FSDK.FreeImage(oldpicture);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
	    startActivityForResult(myIntent, 0);
	    finish();
	    return true;
	}
	
	private class DetectFaceInBackground extends AsyncTask<String, Void, String> {
		
		public ParamForm paramForm;
		protected FSDK.HImage picture;
		protected int result;
		protected String picturePath;
		protected FSDK.TFacePosition faceCoords;
		protected FSDK.FSDK_Features features;

		@Override
		protected String doInBackground(String... urls) {
			String log = new String();

			faceCoords = new FSDK.TFacePosition();
			faceCoords.w = 0;

			// Each step runs only if the previous one returned FSDKE_OK, so result ends as the
			// first failing code, or OK when load, face detection and feature detection all
			// succeeded.
			picture = new FSDK.HImage();
			
			result = FSDK.LoadImageFromFile(picture, picturePath);
			
			if (result == FSDK.FSDKE_OK) {
								
				result = FSDK.DetectFace(picture, faceCoords);

				// Created only after a successful load. onPostExecute uses it to tell a loaded
				// image, which it frees, from one that never loaded.
				features = new FSDK.FSDK_Features();
				
				if (result == FSDK.FSDKE_OK) {
					
					result = FSDK.DetectFacialFeaturesInRegion(picture, faceCoords, features);

				}
			}
			// The returned log is always empty, so the status text is cleared on success.
			processing = false;
			return log;
		}

		@Override
		protected void onPostExecute(String resultstring) {
			final TextView tv = (TextView) findViewById(R.id.textView1);
			if (result == FSDK.FSDKE_OK) {
				final FaceImageView imageView = (FaceImageView) findViewById(R.id.imageView1);
				imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
				tv.setText(resultstring);

				imageView.detectedFace = faceCoords;
				// Features are attached only when the first feature point was filled by detection.
				if (features.features[0] != null)
					imageView.facial_features = features;

				// The width comes back through a one-element array and is given to the view as the
				// original image width.
				int[] realWidth = new int[1];
				FSDK.GetImageWidth(picture, realWidth);

				imageView.faceImageWidthOrig = realWidth[0];
				imageView.invalidate();
				
				// The previous image is freed before the new one takes its place, so at most one
				// detected image is held at a time.
				if (oldpicture != null)
					FSDK.FreeImage(oldpicture);
				oldpicture = picture;

			} else if (features != null) {
				// The image loaded but no face was found in it, so nothing keeps it.
				FSDK.FreeImage(picture);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
