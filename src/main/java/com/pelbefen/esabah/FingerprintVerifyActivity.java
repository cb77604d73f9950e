/*
 * Looks up a person's record from a scanned QR code, shows the returned details and photo, and
 * checks fingerprints from a USB reader against the templates stored in that record. onCreate
 * copies the caller's extras into paramForm, hides the result panels, registers the USB permission
 * receiver and builds the sensor without opening it. scan hands off to an external scanner; its
 * result reaches showSuccess, which starts CheckingRecofServer, and the task's onPostExecute calls
 * displayData to fill fingerEncodesBytes. OnBnBeginVerify opens the reader and starts capture, and
 * each extracted template is compared in extractOK against fingerEncodesBytes. The fields bstart,
 * isRegister, json, paramForm and fingerEncodesBytes are shared across these steps, and
 * OnBnStopVerify or onDestroy end the capture.
 */
package com.pelbefen.esabah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;
import com.pelbefen.esabah.service.ConstantsService;
import com.zkteco.android.biometric.core.device.TransportType;
import com.zkteco.android.biometric.core.utils.LogHelper;
import com.zkteco.android.biometric.core.utils.ToolUtils;
import com.zkteco.android.biometric.module.fingerprintreader.FingerprintCaptureListener;
import com.zkteco.android.biometric.module.fingerprintreader.FingerprintSensor;
import com.zkteco.android.biometric.module.fingerprintreader.FingprintFactory;
import com.zkteco.android.biometric.module.fingerprintreader.ZKFingerService;
import com.zkteco.android.biometric.module.fingerprintreader.exception.FingerprintException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintVerifyActivity extends Activity {
	private ProgressDialog pDialog;
	private TextView textView = null;
	private ImageView imageView = null; 
	/**
	 * True only after startCapture has succeeded and until OnBnStopVerify stops it; it blocks a
	 * second open and gates OnBnVerify.
	 */
	private boolean bstart = false;
	/**
	 * extractOK compares templates only while this is false; it starts false and OnBnVerify sets
	 * it to false again.
	 */
	private boolean isRegister = false;
	private int uid = 1;
	private byte[][] regtemparray = new byte[3][2048]; // register template buffer array 
	/**
	 * Becomes part of each saved image's file name; OnBnVerify resets it to 0, so captures go to
	 * the "-0.jpg" file that deleteFinger(0) removes.
	 */
	private int enrollidx = 0;
	private byte[] lastRegTemp = new byte[2048];
	
	private FingerprintSensor fingerprintSensor = null;
	private final String ACTION_USB_PERMISSION = "com.pelbefen.esabah.USB_PERMISSION";

	/**
	 * USB vendor and product ids; InitDevice matches attached devices against them and
	 * startFingerprintSensor passes them to the sensor factory.
	 */
	private static final int VID           = 6997;
    private static final int PID           = 292;
	
	String message = "Status : ";
	String galleryPath;
	/**
	 * Builds a 14-digit timestamp once in onCreate, so each activity instance writes its images
	 * under its own file prefix.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	String urlFilename;
	String filename = "" ;
	String urlFilenameVerify;
	
	/**
	 * Decoded templates of the most recently loaded record; displayData replaces or empties the
	 * list, and extractOK reads it.
	 */
	List<byte[]> fingerEncodesBytes = new ArrayList<byte[]>();
	
	/**
	 * Logs only whether the user granted USB access; the reader is opened later by
	 * OnBnBeginVerify.
	 */
	private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						LogHelper.i("have permission!");					
					} else { 
						LogHelper.e("not permission!");
						
					}
				}
			}
		}
	};
	
	ParamForm paramForm = new ParamForm();
	/**
	 * Refers to the activity itself, for the dialog builder inside the AsyncTask subclass.
	 */
	final Context context = this;	
	private static final String SCAN_INTENT 
    = "com.phonegap.plugins.barcodescanner.SCAN";
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread,
	 * which AsyncTask runs only after doInBackground returns.
	 */
	JSONObject json = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// App-private files directory, so saved images need no storage permission.
		galleryPath = getFilesDir().getAbsolutePath();
		urlFilename = galleryPath+"/finger-" + sdf.format(new Date());
		urlFilenameVerify = galleryPath+"/finger-verify";
		setContentView(R.layout.activity_fingerprint_verify);
		
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent i = getIntent();
		// Populate the Param Form
		this.paramForm.setUsername(i.getStringExtra("username"));
		this.paramForm.setNoImei(i.getStringExtra("noImei"));
		this.paramForm.setNoTel(i.getStringExtra("noTel"));
		// Missing coordinates default to 0.
		double latitude = i.getDoubleExtra("latitude", 0);
		double longitude = i.getDoubleExtra("longitude", 0);
		this.paramForm.setLatitude(latitude);
		this.paramForm.setLongitude(longitude);
		
		// Result and detail panels stay hidden until a record has loaded.
		LinearLayout resultId = (LinearLayout) findViewById(R.id.resultId);
		resultId.setVisibility(View.GONE);
		
		LinearLayout area1 = (LinearLayout) findViewById(R.id.area1);
		area1.setVisibility(View.GONE);
		
		LinearLayout area2 = (LinearLayout) findViewById(R.id.area2);
		area2.setVisibility(View.GONE);
		
		GridLayout grid1 = (GridLayout) findViewById(R.id.grid1);
		grid1.setVisibility(View.GONE);
		
		GridLayout grid2 = (GridLayout) findViewById(R.id.grid2);
		grid2.setVisibility(View.GONE);
		
		textView  = (TextView) this.findViewById(R.id.textView);
		imageView = (ImageView) this.findViewById(R.id.imageView);
		textView.setText(message + "Test");
		// Registers the receiver and asks for USB permission before the sensor object is built;
		// opening happens only when capture begins.
		InitDevice();
		
		startFingerprintSensor();
	}

	/**
	 * Request code 0 is the one onActivityResult checks for scan results.
	 */
	public void scan(View v) {
	        Intent intentScan = new Intent(SCAN_INTENT);
	        intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");

	        try {
	        	startActivityForResult(intentScan, 0);
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(this, "QR code scanner is not installed", Toast.LENGTH_LONG).show();
	        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  if (requestCode == 0) {
	           if (resultCode == RESULT_OK) {
	                        // SCAN_RESULT holds the decoded text and SCAN_RESULT_FORMAT names the
	                        // barcode type.
	                        String contents = intent.getStringExtra("SCAN_RESULT");
	                        String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
	                        showSuccess(contents,format);		                	                         		                
	                   } 
	                   else if (resultCode == RESULT_CANCELED) {
	                      showError();
	                   }
	           }
	     }
	
	public void showSuccess(String contents, String format) {

		// The QR value goes into paramForm before the task starts so the background request
		// carries it.
		this.paramForm.setQrCodeValue(contents);
		TextView txtSecretKey = (TextView) findViewById(R.id.txtSecretKey);
		txtSecretKey.setText(contents);
		
		// A fresh task each time, because an AsyncTask instance can execute only once.
		CheckingRecofServer checking = new CheckingRecofServer();
		checking.execute();
		
	}
     
    public void showError() {
        Toast toast = Toast.makeText(getBaseContext(), "ERROR", Toast.LENGTH_SHORT);
        toast.show();
      

    }
    
    class CheckingRecofServer extends AsyncTask<String, String, String> {		        
	       
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks input until onPostExecute dismisses it.
            pDialog = new ProgressDialog(FingerprintVerifyActivity.this);
            pDialog.setMessage("Searching...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        
        /**
         * Looks up the scanned record on the server
         * */
        protected String doInBackground(String... args) {
    		UserFunctions userFunction = new UserFunctions();
            // The network call runs off the UI thread; the response travels through the json
            // field, and the return value is not used.
            json = userFunction.findByRecofQrCodeForFingerData(paramForm);            
            
            return null;
        }
 
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog
            pDialog.dismiss();
                           
        	try {
				// The server's "valid" field is compared as the text "true".
				if(json.getString("valid").equals("true")){
					// displayData hides the panels again on its own if a field is missing; the
					// photo is still decoded afterwards.
					displayData(json);
					
					// The photo arrives as Base64; if the bytes are not an image, decodeByteArray
					// returns null and the ImageView is cleared.
					byte [] encodeByte=Base64.decode(json.getString("imageString"),Base64.DEFAULT);
					Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
					ImageView myImage = (ImageView) findViewById(R.id.profilePic);
					myImage.setImageBitmap(bitmap);
					
					
				}else{
					// A record that is not valid gets a warning dialog, and every panel is hidden
					// again.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle(ConstantsService.CODE +" : WARNING"); 
					alertDialogBuilder.setMessage(ConstantsService.CODE + " NO NOT FOUND")
							.setCancelable(false)
							.setNegativeButton("Dismiss",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();	    	                	 
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					LinearLayout resultId = (LinearLayout) findViewById(R.id.resultId);
					resultId.setVisibility(View.GONE);
					
					LinearLayout area1 = (LinearLayout) findViewById(R.id.area1);
					area1.setVisibility(View.GONE);
					
					LinearLayout area2 = (LinearLayout) findViewById(R.id.area2);
					area2.setVisibility(View.GONE);
					
					GridLayout grid1 = (GridLayout) findViewById(R.id.grid1);
					grid1.setVisibility(View.GONE);
					
					GridLayout grid2 = (GridLayout) findViewById(R.id.grid2);
					grid2.setVisibility(View.GONE);
				}
				
				
				
			} catch (JSONException e) {
				// Reached when "valid" or "imageString" is absent from the response.
				Toast toast = Toast.makeText(getApplication(), ConstantsService.CODE + " NO IS NOT FOUND!", Toast.LENGTH_LONG);

				toast.show();
				e.printStackTrace();
				LinearLayout resultId = (LinearLayout) findViewById(R.id.resultId);
				resultId.setVisibility(View.GONE);
				
				LinearLayout area1 = (LinearLayout) findViewById(R.id.area1);
				area1.setVisibility(View.GONE);
				
				LinearLayout area2 = (LinearLayout) findViewById(R.id.area2);
				area2.setVisibility(View.GONE);
				
				GridLayout grid1 = (GridLayout) findViewById(R.id.grid1);
				grid1.setVisibility(View.GONE);
				
				GridLayout grid2 = (GridLayout) findViewById(R.id.grid2);
				grid2.setVisibility(View.GONE);
			}
        								
			
            
        
        }

	}
    
    /**
     * Makes the panels visible first. If a key is missing, the JSONException is caught and logged,
     * the panels are hidden again and the template list is emptied, so nothing is verified
     * against an earlier record. noRecof is not updated.
     */
    public void displayData(JSONObject json){
    	try {
			LinearLayout area1 = (LinearLayout) findViewById(R.id.area1);
			area1.setVisibility(View.VISIBLE);
			
			LinearLayout area2 = (LinearLayout) findViewById(R.id.area2);
			area2.setVisibility(View.VISIBLE);
			
			GridLayout grid1 = (GridLayout) findViewById(R.id.grid1);
			grid1.setVisibility(View.VISIBLE);
			
			GridLayout grid2 = (GridLayout) findViewById(R.id.grid2);
			grid2.setVisibility(View.VISIBLE);
			

			// Each getString throws JSONException on a missing key, which sends control to the
			// catch block below.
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
			String hpNo = json.getString("noTelefon");
			
			TextView lblStatus = (TextView)findViewById(R.id.lblStatus);
			lblStatus.setText("STATUS TERKINI : "+stageLevel);
			
			TextView nameText = (TextView)findViewById(R.id.name);
			nameText.setText(name);
			
			TextView fisNo = (TextView)findViewById(R.id.fis_no);
			fisNo.setText(recofNo);
			
			
			TextView nationalityText = (TextView)findViewById(R.id.nationality);
			nationalityText.setText(nationality);
			
			TextView sectorText = (TextView)findViewById(R.id.sector);
			sectorText.setText(sector);
			
			TextView genderText = (TextView)findViewById(R.id.gender);
			genderText.setText(gender);
			
			TextView passport = (TextView)findViewById(R.id.passport);
			// Passport number and expiry date share one view, separated by a space.
			passport.setText(passportNo + " " +passportExpiredDate);
			
			TextView religionText = (TextView)findViewById(R.id.religion);
			religionText.setText(religion);
			
			TextView birthDate = (TextView)findViewById(R.id.birthDate);
			birthDate.setText(dateOfBirth);
			
			TextView maritalStatus = (TextView)findViewById(R.id.maritalStatus);
			maritalStatus.setText(marital);
			

			TextView add1Text = (TextView)findViewById(R.id.add1);
			add1Text.setText(add1);
			
			TextView add2Text = (TextView)findViewById(R.id.add2);
			add2Text.setText(add2);
			
			TextView add3Text = (TextView)findViewById(R.id.add3);
			add3Text.setText(add3 + " "+postcode);
			
			TextView cityAndState = (TextView)findViewById(R.id.cityAndState);
			cityAndState.setText(city + " "+state);
			
			TextView tel = (TextView)findViewById(R.id.tel);
			tel.setText(hpNo);
			
			// Set only after every field above has been read without error.
			paramForm.setNoRecof(recofNo);
			
			
			// Each element is expected to be a Base64 string holding one stored template.
			JSONArray fingerEncodes = json.getJSONArray("fingerEncodes"); 
			if(fingerEncodes != null) { 
			   // keep only the templates of the record just loaded
			   fingerEncodesBytes.clear();
			   for (int i=0;i<fingerEncodes.length();i++){ 
				   String fingerEncode = (String) fingerEncodes.get(i);
				   
				   byte [] decodedString=Base64.decode(fingerEncode,Base64.DEFAULT);
				   fingerEncodesBytes.add(decodedString);
					
			  }
				
				
			} 
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			fingerEncodesBytes.clear();
			findViewById(R.id.resultId).setVisibility(View.GONE);
			findViewById(R.id.area1).setVisibility(View.GONE);
			findViewById(R.id.area2).setVisibility(View.GONE);
			findViewById(R.id.grid1).setVisibility(View.GONE);
			findViewById(R.id.grid2).setVisibility(View.GONE);
		}
    	
    	
    }

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any menu item, the Up button included, returns to MainActivity and finishes this screen,
		// which triggers onDestroy.
		Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
		this.startActivityForResult(myIntent, 0);
		finish();		

		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Leaving the screen, by Up or back, stops a running capture, closes the reader and
	 * unregisters the receiver that InitDevice registered.
	 */
	@Override
	protected void onDestroy() {
		try {
			// Passes a null view; OnBnStopVerify reports its own FingerprintException on the
			// status line, so capture is stopped before teardown.
			OnBnStopVerify(null);
		} catch (FingerprintException e) {
			e.printStackTrace();
		}
		// Unregisters on the application context, the same context InitDevice registered on.
		getApplicationContext().unregisterReceiver(mUsbReceiver);
		super.onDestroy();
	}

	
	private void startFingerprintSensor() {
		LogHelper.setLevel(Log.VERBOSE);
        Map<String, Object> fingerprintParams = new HashMap<String, Object>();
        //set vid
        fingerprintParams.put("param.key.vid", VID);
        //set pid
        fingerprintParams.put("param.key.pid", PID);
        // The sensor is created here but not opened; OnBnBeginVerify opens device index 0.
        fingerprintSensor = FingprintFactory.createFingerprintSensor(this, TransportType.USB, fingerprintParams);

    }
	
	public void saveBitmap(Bitmap bm) {
		// Gives a path such as the session prefix plus "-0.jpg" when enrollidx is 0; any older
		// file at that path is deleted first.
		filename = urlFilename + "-"+enrollidx+".jpg";
		File f = new File(filename);
		if(f.exists()){
			f.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(f);
			// The bytes written are PNG whatever the file extension; PNG ignores the quality value
			// 100.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteFinger(int index) {
		// Also overwrites the shared filename field with the deleted path.
		filename = urlFilename + "-"+index+".jpg";
		File f = new File(filename);
		if(f.exists()){
			f.delete();
		}

		
	}
	
	private void InitDevice() {
   	
   		UsbManager musbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
    		
   		IntentFilter filter = new IntentFilter();
   		filter.addAction(ACTION_USB_PERMISSION);
   		filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);

   		Context context = getApplicationContext();
   		// Registered on the application context, so onDestroy must unregister on that same
   		// context.
   		context.registerReceiver(mUsbReceiver, filter);
   		// Each pass of the loop below overwrites this count, so the status ends up showing the
   		// last device listed.
   		textView.setText(message+"device total : "+musbManager.getDeviceList().values().size());
   		for(UsbDevice device: musbManager.getDeviceList().values()){
   			textView.setText(message + "vendor " + device.getVendorId() + " productId " + device.getProductId());
   			// Permission is requested only for a reader with the matching ids that lacks it; the
   			// answer arrives at mUsbReceiver.
   			if( VID == device.getVendorId() && PID == device.getProductId() ){
   				if(!musbManager.hasPermission(device)){
   					Intent intent1 = new Intent(ACTION_USB_PERMISSION);
   					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
   					musbManager.requestPermission(device, pendingIntent);
   				}
   			}
   		}	
   	}

	public void OnBnBeginVerify(View view) throws FingerprintException {
		try {
			// Returns early when capture is already running, so the reader is not opened twice.
			if (bstart) {
				return;
			}
			// Order is open, set listener, start capture; a FingerprintException at any step skips
			// the rest and leaves bstart false.
			fingerprintSensor.open(0);
			FingerprintCaptureListener listener = new FingerprintCaptureListener(){

				@Override
				public void captureOK(final byte[] fpImage) {
					// Dimensions are read on the callback thread, and the drawing is posted to the
					// UI thread because it touches views.
					final int   nWidth = fingerprintSensor.getImageWidth();
					final int   nHeight = fingerprintSensor.getImageHeight();
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (null != fpImage) {
								// Dumps the raw image bytes to the log as hex.
								ToolUtils.outputHexString(fpImage);
								LogHelper.i("width=" + nWidth + "\nHeight=" + nHeight);
								Bitmap bitmapFp = ToolUtils.renderCroppedGreyScaleBitmap(fpImage, nWidth, nHeight);
								// The image is saved to disk before it is shown.
								saveBitmap(bitmapFp);
								imageView.setImageBitmap(bitmapFp);
							}
						}
					});
				}

				@Override
				public void captureError(final FingerprintException exp) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogHelper.d("captureError  errno=" + exp.getErrorCode() + ",Internal error code: "
			    					+ exp.getInternalErrorCode() + ",message=" + exp.getMessage());
						}
					});
				}

				@Override
				public void extractError(final int err ) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							textView.setText(message + "extract fail, errorcode:"+err);							
						}
					});
				}

				@Override
				public void extractOK(final byte[] fpTemplate) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (!isRegister) {						
								// Checks each stored template in turn and stops at the first score
								// above 0. With templates A then B scoring 0 and 55, the status
								// reads "Verification Fail 0", then "Verification Success 55", and
								// resultId is shown. With an empty list the status and panel stay
								// as they were.
								for(byte [] tmpDb : fingerEncodesBytes){
									int ret = ZKFingerService.verify(fpTemplate,tmpDb);
							    	if (ret > 0) {
							    		textView.setText(message + "Verification Success " + ret);
							    		LinearLayout resultId = (LinearLayout) findViewById(R.id.resultId);
										resultId.setVisibility(View.VISIBLE);
										break;
							    	} else {
							    		textView.setText(message + "Verification Fail " + ret);
							    		LinearLayout resultId = (LinearLayout) findViewById(R.id.resultId);
										resultId.setVisibility(View.GONE);
							    	}
								}								
								// Removes the saved "-0.jpg" image after each template check.
								deleteFinger(0);
							}
							
						}
					});
										
				}
				
			};
			
			fingerprintSensor.setFingerprintCaptureListener(0, listener);
			fingerprintSensor.startCapture(0);
			// Set only after startCapture succeeds; a failure goes to the catch block and leaves
			// it false.
			bstart = true;
			textView.setText(message + "start capture success");
			
			
		} catch (FingerprintException e) {
			// Capture errors appear on the status line and are not rethrown to the caller.
			textView.setText(message + "begin capture fail.errorcode:" + e.getErrorCode() + "err message:"
					+ e.getMessage() + "inner code:"+e.getInternalErrorCode());
		}
	}

	public void OnBnStopVerify(View view) throws FingerprintException {
		try {
			if (bstart) {		
				// bstart is cleared before close, so if close throws, the capture still counts as
				// stopped.
				fingerprintSensor.stopCapture(0);
				bstart = false;
				fingerprintSensor.close(0);
				textView.setText(message + "Stop capture success");
			} else {
				textView.setText(message + "already stop");
			}
		} catch (FingerprintException e) {
			textView.setText(message + "stop fail, errno=" + e.getErrorCode() + "\nmessage=" + e.getMessage());
		}

	}
	
	public void OnBnVerify(View view)
	{
		// Switches to verify mode and resets the image index only; capture itself must already be
		// running via OnBnBeginVerify.
		if (bstart) {
			isRegister = false;
			enrollidx = 0;
			textView.setText(message + "Start capture finger now");
		} else {
			textView.setText(message +"please begin capture first");
		}
	}		
	
	

}
