/*
 * Scans a QR code through an external scanner app, looks the scanned value up on a server, shows
 * the returned record, and writes the same value to an NFC tag as one NDEF text record. The scan
 * result arrives in onActivityResult, and showSuccess stores it in paramForm and in txtSecretKey.
 * It then starts CheckingRecofServer, whose background step fills the shared json field for
 * onPostExecute to display. Foreground dispatch is switched on in onResume and off in onPause, and
 * routes tapped tags to onNewIntent. That method reads the value back from txtSecretKey and hands
 * it to writeNdefMessage; while the view is empty, a tap only shows a prompt.
 */
package com.pelbefen.esabah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;
import com.pelbefen.esabah.service.ConstantsService;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcWriterActivity extends Activity {
	
	/**
	 * Action of the scanner app's scan activity; scan() starts it by this action, so without that
	 * app installed the launch throws ActivityNotFoundException.
	 */
	private static final String SCAN_INTENT = "com.phonegap.plugins.barcodescanner.SCAN";
	
	/**
	 * Null on devices without NFC; onResume and onPause check for that before touching foreground
	 * dispatch.
	 */
	NfcAdapter nfcAdapter;
	
	private ProgressDialog pDialog;
	/**
	 * Request parameters shared with the background lookup: caller identity and location from the
	 * launching intent, plus the scanned QR value set in showSuccess.
	 */
	ParamForm paramForm = new ParamForm();
	/**
	 * Written by CheckingRecofServer.doInBackground on a worker thread and read in onPostExecute
	 * on the main thread; stays null until the first lookup returns.
	 */
	JSONObject json = null;
	/**
	 * Used as the dialog context inside the inner task, where this would refer to the task rather
	 * than the activity.
	 */
	final Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_writer);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent i = getIntent();		
		paramForm.setUsername(i.getStringExtra("username"));
		paramForm.setNoImei(i.getStringExtra("noImei"));
		paramForm.setNoTel(i.getStringExtra("noTel"));
						
		// Missing location extras default to 0.0 for both coordinates.
		double latitude = i.getDoubleExtra("latitude", 0);
		double longitude = i.getDoubleExtra("longitude", 0);
		paramForm.setLatitude(latitude);
		paramForm.setLongitude(longitude);
		
		ScrollView resultId = (ScrollView) findViewById(R.id.resultId);
		// The result panel stays hidden until a lookup returns a valid record.
		resultId.setVisibility(View.GONE);
		
		// Verify if NFC is available on device.
	    nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    		
	    // This only reports the state; foreground dispatch is still enabled in onResume either
	    // way, unless the device has no NFC at all.
	    if (nfcAdapter == null)
	    	Toast.makeText(this, "NFC is not available.", Toast.LENGTH_LONG).show();
	    else if (!nfcAdapter.isEnabled())
        		Toast.makeText(this, "NFC is disabled.", Toast.LENGTH_LONG).show();
        	    else
        	    {
        	    	Toast.makeText(this, "NFC is enabled.", Toast.LENGTH_LONG).show();
        	    }
	}

	public void scan(View v) {
		Intent intentScan = new Intent(SCAN_INTENT);
		// Asks the scanner to read QR codes only; request code 0 is what onActivityResult checks
		// for.
		intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			startActivityForResult(intentScan, 0);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "QR code scanner is not installed", Toast.LENGTH_LONG).show();
		}
	}

	public void writeCard(View v) {
	    // Writing is triggered by a tag tap reaching onNewIntent; this handler only refreshes the
	    // adapter reference.
	    nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results with any other request code are ignored, and so is a result code other than OK
		// or CANCELED.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {

				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				showSuccess(contents, format);
				
			} else if (resultCode == RESULT_CANCELED) {
				showError();
			}
		}
	}
	
	public void showSuccess(String contents, String format) {
		// The value is kept in two places: paramForm carries it to the server lookup, and
		// txtSecretKey holds it for onNewIntent to write to a tag.
		paramForm.setQrCodeValue(contents);
		TextView txtSecretKey = (TextView) findViewById(R.id.txtSecretKey);
		txtSecretKey.setText(contents);			
		
		CheckingRecofServer checking = new CheckingRecofServer();
		// The lookup runs off the main thread; its onPostExecute fills or hides the result panel.
		checking.execute();
	}
	
	public void showError() {
		Toast toast = Toast.makeText(getBaseContext(), "ERROR", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * All fields are read before any view is touched, so one missing key leaves every text view
	 * unchanged; the panel is then hidden again.
	 */
	public void displayData(JSONObject json)
	{
		try {						
			ScrollView resultId = (ScrollView) findViewById(R.id.resultId);
			resultId.setVisibility(View.VISIBLE);								
				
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
			
			TextView lblStatus = (TextView) findViewById(R.id.lblStatus);
			// Status line is a fixed prefix followed by the registration stage name from the
			// response.
			lblStatus.setText("STATUS TERKINI : " + stageLevel);									
			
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
			// Passport number and expiry share one view, separated by a space; the third address
			// line with postcode and city with state are joined the same way below.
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

			TextView tel = (TextView) findViewById(R.id.tel);
			tel.setText(hpNo);				
			
			} catch (JSONException e) {
				e.printStackTrace();
				findViewById(R.id.resultId).setVisibility(View.GONE);
			}					

	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the up arrow enabled in onCreate, goes back to MainActivity.
		Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);        
    	startActivityForResult(myIntent, 0);
    	// Closing this activity means pressing back from MainActivity does not return to it.
    	finish(); 
        return true;
    }
	
	
	/******************************************************************************
     **********************************Nfc************************************
     ******************************************************************************/
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Foreground dispatch may only be active while the activity is resumed, so it is paired
    	// with the disable call in onPause. A device without NFC has no adapter.
    	if (nfcAdapter != null) enableForegroundDispatchSystem();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	if (nfcAdapter != null) disableForegroundDispatchSystem();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	
    	// Only intents carrying a tag are handled; the SINGLE_TOP pending intent from foreground
    	// dispatch delivers them here.
    	if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) 
    	{
        	Toast.makeText(this, "Writing..!", Toast.LENGTH_SHORT).show();
        	
        	TextView txtSecretKey = (TextView) findViewById(R.id.txtSecretKey);    	
        	// The text to write is read back from the view rather than from paramForm.
        	String SecretKey = (String) txtSecretKey.getText();
        	
            // Empty text means no scan has filled the view yet.
            if(SecretKey != null && SecretKey.length() > 0 )
            {            	
            	Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            	NdefMessage ndefMessage = createNdefMessage(SecretKey);
            	
            	writeNdefMessage(tag, ndefMessage);            	
            }
            else
            {
            	Toast.makeText(this, "Please Scan QRCode before Write to Card", Toast.LENGTH_SHORT).show();
            }						
        }     
    }
    
    private void enableForegroundDispatchSystem()
    {
    	// FLAG_ACTIVITY_SINGLE_TOP makes the dispatched tag intent reach onNewIntent of this
    	// running instance instead of creating a new activity.
    	Intent intent = new Intent(this, NfcWriterActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    	IntentFilter[] intentFilters = new IntentFilter[] {};
    	
    	nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
    }

    private void disableForegroundDispatchSystem()
    {
    	// Counterpart of enableForegroundDispatchSystem; both assume nfcAdapter is non-null, which
    	// their callers check.
    	nfcAdapter.disableForegroundDispatch(this);
    }
    
    /**
     * For tags without Ndef support; format() lays down an NDEF structure and writes the message
     * in one operation. Failures are logged and reported with a toast.
     */
    private void formatTag(Tag tag, NdefMessage ndefMessage)
    {
    	try 
        {
            // NdefFormatable.get returns null when the tag does not offer that technology, so such
            // a tag can be neither written nor formatted here.
            NdefFormatable ndefFormatable = NdefFormatable.get(tag);
            
            if(ndefFormatable == null)
            {
            	Toast.makeText(this, "Tag is not ndef formatable!", Toast.LENGTH_SHORT).show();
            	return;
            }
            
            ndefFormatable.connect();
            // format writes the message as part of formatting, so no separate write call follows.
            ndefFormatable.format(ndefMessage);
            ndefFormatable.close();        			
            
            Toast.makeText(this, "Tag writen!", Toast.LENGTH_SHORT).show();
    	} 
    	catch (Exception e) 
    	{
    		Log.e("formatTag", "Tag format failed", e);
    		Toast.makeText(this, "Tag write failed!", Toast.LENGTH_SHORT).show();
    	}
    }
    
    private void writeNdefMessage(Tag tag, NdefMessage ndefMessage)
    {
    	// The size check below uses the full encoded message, record header included, not just the
    	// text payload. For example, a two-letter language and three bytes of text give a 6-byte
    	// payload; a 3-byte short-record header plus the 1-byte type "T" make the message 10
    	// bytes.
    	int ndefMessageSize = ndefMessage.toByteArray().length;
    	    	
    	try 
    	{
    		if(tag == null)
    		{
    			Toast.makeText(this, "Tag object cannot be null", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		// Ndef.get returns null for tags with no NDEF support; those are sent to formatTag
    		// instead.
    		Ndef ndef = Ndef.get(tag);
    		
    		if(ndef == null)
    		{
    			formatTag(tag, ndefMessage);
    		}
    		else
    		{
    			ndef.connect();
    			
    			// The connection is closed before each early return so the tag is released.
    			if(!ndef.isWritable())
    			{
    				Toast.makeText(this, "Tag is not writable!", Toast.LENGTH_SHORT).show();
    				ndef.close();
    				return;
    			}
    			
    			// getMaxSize is the tag's NDEF capacity in bytes; a message larger than that is
    			// rejected before any write.
    			if(ndef.getMaxSize() < ndefMessageSize)
    			{
    				Toast.makeText(this, "Memory not enough!", Toast.LENGTH_SHORT).show();
    				ndef.close();
    				return;
    			}
    			
    			ndef.writeNdefMessage(ndefMessage);
    			
    			ndef.close();
    			
    			Toast.makeText(this, "Tag writen!", Toast.LENGTH_LONG).show();
    			
    			// The displayed record is hidden once the tag is written; the formatTag path
    			// leaves it visible.
    			ScrollView resultId = (ScrollView) findViewById(R.id.resultId);
    			resultId.setVisibility(View.GONE);
    			
    		}    			    				    		
    	} catch (Exception e) {
    		// Connection and write errors, including a tag moved out of range mid-write, end here
    		// with a log entry and a toast.
    		Log.e("writeNdefMessage", "Tag write failed", e);
    		Toast.makeText(this, "Tag write failed!", Toast.LENGTH_SHORT).show();
		}
    	
    }
    
    private NdefRecord createTextRecord(String payload)
    {    	
    	try
    	{
    		byte[] language;
    		// Language code of the device locale, for example "en", stored in the record so
    		// readers know the text's language.
    		language = Locale.getDefault().getLanguage().getBytes("UTF-8");
    		
    		final byte[] text = payload.getBytes("UTF-8");
    		final int languageSize = language.length;	
    		final int textLength = text.length;
    		// Payload layout is status byte, language code, then text. For example, "en" and "ABC"
    		// give 1 + 2 + 3 = 6 bytes, starting with 0x02.
    		final ByteArrayOutputStream payLoad = new ByteArrayOutputStream(1 + languageSize + textLength);
    						
    		// Bit 7 stays clear, which marks the text as UTF-8 in the NDEF text record format; the
    		// mask keeps the length within the low five bits.
    		payLoad.write((byte) (languageSize & 0x1F)); // status byte: length of the language code
    		payLoad.write(language, 0, languageSize);
    		payLoad.write(text, 0, textLength);
    		
    		// TNF_WELL_KNOWN with RTD_TEXT marks this as a standard text record; the empty array
    		// gives it no id.
    		final NdefRecord ndefRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payLoad.toByteArray());
    		
    		return ndefRecord;    		
    	}
    	catch(UnsupportedEncodingException e)
    	{
    		Log.e("createTextRecord", e.getMessage());
    	}
    	
    	// Reached only if UTF-8 encoding throws, and UTF-8 is a charset every Java platform
    	// supports; callers then receive null.
    	return null;
    }
    
    private NdefMessage createNdefMessage(String SecretKey)
    {
    	final NdefRecord ndefRecord = createTextRecord(SecretKey);
    	// The message holds exactly one record, the text record.
    	final NdefMessage ndefMessage = new NdefMessage(new NdefRecord[] { ndefRecord });
    	
    	return ndefMessage;
    }
    
    /**
	 * CheckingRecof Asyntask
	 * */
	class CheckingRecofServer extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made per run and kept in the activity field so onPostExecute can
			// dismiss it.
			pDialog = new ProgressDialog(NfcWriterActivity.this);
			pDialog.setMessage("Searching...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot close it while the lookup runs.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Search
		 * */
		@Override
		protected String doInBackground(String... args) {			
						
			UserFunctions userFunction = new UserFunctions();
			// Runs on a worker thread; the response goes to the shared json field instead of the
			// return value, so onPostExecute's parameter is always null.
			json = userFunction.findByRecofQrCode(paramForm);									    
			
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			
			// Dismissed first so it closes on every outcome below.
			pDialog.dismiss();
			
			try {				
				// Only the exact string "true" in valid counts as found; any other value shows the
				// warning dialog.
				if (json.getString("valid").equals("true")) {
					
					// displayData handles a missing field itself; the photo is still set
					// afterwards.
					displayData(json);															           
					
					        // The photo arrives as Base64 text; decodeByteArray returns null for
					        // bytes it cannot decode, which leaves the ImageView with no image.
					        byte[] decodedString = Base64.decode(json.getString("imageString"), Base64.DEFAULT);
					        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 					        
					        ImageView profilePic = (ImageView)findViewById(R.id.profilePic);
					        profilePic.setImageBitmap(decodedByte);
				
				} else {
										
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);			 
					// set title
					alertDialogBuilder.setTitle(ConstantsService.CODE + " : WARNING");
		 		
					// set dialog message
					alertDialogBuilder
						.setMessage(ConstantsService.CODE + " NO NOT FOUND")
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
						
						ScrollView resultId = (ScrollView) findViewById(R.id.resultId);
		    			// Hides any record left on screen by an earlier scan.
		    			resultId.setVisibility(View.GONE);
				}
							
			} catch (JSONException e) {
				// A response without valid or imageString ends here, and the panel is hidden as in
				// the not-found case.
				Toast t = Toast.makeText(getApplication(), ConstantsService.CODE + " NO IS NOT FOUND!", Toast.LENGTH_LONG);
				t.show();
				e.printStackTrace();
				
				ScrollView resultId = (ScrollView) findViewById(R.id.resultId);
    			resultId.setVisibility(View.GONE);
			}						
		}
	}
    
}
