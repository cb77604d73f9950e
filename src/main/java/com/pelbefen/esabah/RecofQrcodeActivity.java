/*
 * Looks up a scanned QR code on a server, shows the record it finds and offers face enrollment for
 * it. onCreate stores the launch extras in paramForm and hides the result area. scan starts an
 * external scanner; onActivityResult hands the code to showSuccess, which stores it in paramForm
 * and starts CheckingRecofServer. That task sends paramForm to the server in the background,
 * leaves the reply in the shared json field, and in onPostExecute either fills the screen through
 * displayData or hides it. The ids that displayData copies into paramForm are what setValue later
 * passes to FaceRecognition when Enroll is clicked.
 */
package com.pelbefen.esabah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbefen.esabah.biometric.FaceRecognition;
import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.form.UserForm;
import com.pelbefen.esabah.handler.UserFunctions;
import com.pelbefen.esabah.service.ConstantsService;

import org.json.JSONException;
import org.json.JSONObject;

public class RecofQrcodeActivity extends Activity implements View.OnClickListener{

    /**
     * Action string of the scanner app the scan intent targets; when no installed app handles it,
     * startActivityForResult throws ActivityNotFoundException.
     */
    private static final String SCAN_INTENT = "com.phonegap.plugins.barcodescanner.SCAN";
    /**
     * Created anew by each lookup in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * One instance holds the launch extras, the scanned code and, after a good lookup, the record
     * ids; it is both the server query and the source of setValue's fmcNo and pdBorangId.
     */
    ParamForm paramForm = new ParamForm();
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the UI thread.
     */
    JSONObject json = null;

    /**
     * The activity itself, kept as the AlertDialog context because a dialog needs an activity
     * window rather than the application context.
     */
    final Context context = this;

    /** The bottom menu added by the last displayEnrollButton call. */
    View bottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recof_qrcode);

        Intent i = getIntent();
        paramForm.setUsername(i.getStringExtra("username"));
        paramForm.setNoImei(i.getStringExtra("noImei"));
        paramForm.setNoTel(i.getStringExtra("noTel"));
        // A missing extra defaults to 0, so a launch without location sends 0, 0 to the server.
        double Lat = i.getDoubleExtra("latitude", 0);
        double Lng = i.getDoubleExtra("longitude", 0);
        paramForm.setLatitude(Lat);
        paramForm.setLongitude(Lng);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        ScrollView scrollViewResult = (ScrollView) findViewById(R.id.resultId);
        // The result area stays hidden until a lookup returns a valid record.
        scrollViewResult.setVisibility(View.GONE);
    }

    /**
     * Each call inflates and adds another bottom_menu_face view over the content. Views added by
     * earlier calls stay in place, hidden, so an Enroll button never outlives its record. With
     * true and no logged-in user, nothing is added. With false, the added view is hidden.
     */
    public void displayEnrollButton(boolean show) {

        // This runs before either branch, so even a call that adds nothing leaves no Enroll bar
        // from an earlier record visible.
        if (bottomMenu != null) bottomMenu.setVisibility(View.GONE);
        if(show) {
            UserFunctions userFunctions = new UserFunctions();
            if(userFunctions.isUserLoggedIn(getApplicationContext())){
                UserForm userForm = userFunctions.getUser(getApplicationContext());

                // Creating new buttons
                LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewBottomMenu = factory.inflate(R.layout.bottom_menu_face, null);
                final View btnEnroll = viewBottomMenu.findViewById(R.id.btnEnroll);
                btnEnroll.setOnClickListener(this);

                // displaye Enroll button
                if("Y".equals(userForm.getEnroll())){
                    viewBottomMenu.setVisibility(View.VISIBLE);
                }else {
                    viewBottomMenu.setVisibility(View.GONE);
                }

                // set view in content
                addContentView(viewBottomMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Kept so the next call can hide this view before adding another.
                bottomMenu = viewBottomMenu;
            }
        }else {
            // Creating new buttons
            LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewBottomMenu = factory.inflate(R.layout.bottom_menu_face, null);
            // The hidden view has no click listener, so bottomMenu never points at a clickable
            // Enroll button for a failed lookup.
            viewBottomMenu.setVisibility(View.GONE);
            addContentView(viewBottomMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bottomMenu = viewBottomMenu;

        }
    }

    @Override
    public void onClick(View v) {

        // Only the Enroll button registers this activity as its listener; the id check keeps other
        // views from starting enrollment.
        if (v.getId() == R.id.btnEnroll) {
            Intent page = new Intent(getApplicationContext(), FaceRecognition.class);
            page.putExtra("flagBiometric", ConstantsService.ENROLL);
            // The extras are added after flagBiometric, on the same intent that setValue returns.
            page = setValue(page);
            startActivity(page);
        }
    }

    private Intent setValue(Intent page) {
        // start
        Intent i = getIntent();
        // Set by displayData from the last record shown; null before any successful lookup.
        page.putExtra("fmcNo", paramForm.getNoRecof()); // can be null
        page.putExtra("pdBorangId", paramForm.getPdBorangId()); // can be null
        // Identity and location come from the launch intent again, not from paramForm; keyFace is
        // not stored in paramForm at all.
        page.putExtra("username", i.getStringExtra("username"));
        page.putExtra("noImei", i.getStringExtra("noImei"));
        page.putExtra("noTel", i.getStringExtra("noTel"));
        page.putExtra("latitude", i.getDoubleExtra("latitude", 0));
        page.putExtra("longitude", i.getDoubleExtra("longitude", 0));
        page.putExtra("keyFace", i.getStringExtra("keyFace"));
        // end
        return page;
    }

    public void scan(View v) {
        // Create start SCAN intent
        Intent intentScan = new Intent(SCAN_INTENT);
        // Restricts the scanner to QR codes.
        intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");

        // Start the activity and catch the result
        try {
            // Request code 0 is the value onActivityResult checks before reading the scan.
            startActivityForResult(intentScan, 0);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "QR code scanner is not installed", Toast.LENGTH_LONG).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // SCAN_RESULT is the decoded text; the format is passed on but showSuccess does
                // not use it.
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                // Look up the scanned code on the server
                showSuccess(contents, format);
            } else if (resultCode == RESULT_CANCELED) {
                // Leaving the scanner without a result shows the ERROR toast; result codes other
                // than OK and CANCELED are ignored.
                showError();
            }
        }
    }

    public void showSuccess(String code, String format) {

        // set value
        paramForm.setQrCodeValue(code);

        // A new task for each scan, since an AsyncTask instance can be executed only once.
        CheckingRecofServer checking = new CheckingRecofServer();
        checking.execute();

    }

    public void showError() {
        Toast toast = Toast.makeText(getBaseContext(), "ERROR", Toast.LENGTH_SHORT);
        toast.show();
    }

    // displaying on layout
    public void displayData(JSONObject json) {

        // Fills the result area from one server record; paramForm takes its ids from the same
        // record, so the screen and enrollment refer to one record.
        try {

            // show layout
            ScrollView scrollViewResult = (ScrollView) findViewById(R.id.resultId);
            scrollViewResult.setVisibility(View.VISIBLE);

            // get value
            String pdBorangId = json.getString("pdBorangId");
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

            // set Data
            paramForm.setPdBorangId(pdBorangId);
            paramForm.setNoRecof(recofNo);

            // Edit Text
            TextView lblStatus = (TextView) findViewById(R.id.lblStatus);
            lblStatus.setText("STATUS TERKINI : " + stageLevel);

            TextView txtName = (TextView) findViewById(R.id.name);
            txtName.setText(name);

            TextView txtFisNo = (TextView) findViewById(R.id.fis_no);
            txtFisNo.setText(recofNo);

            TextView txtNationality = (TextView) findViewById(R.id.nationality);
            txtNationality.setText(nationality);

            TextView txtSector = (TextView) findViewById(R.id.sector);
            txtSector.setText(sector);

            TextView txtGender = (TextView) findViewById(R.id.gender);
            txtGender.setText(gender);

            TextView txtPassport = (TextView) findViewById(R.id.passport);
            // Two values share one view, separated by a space, and the same pattern is used below
            // for address lines with postcode and for city with state.
            txtPassport.setText(passportNo + " " + passportExpiredDate);

            TextView txtReligion = (TextView) findViewById(R.id.religion);
            txtReligion.setText(religion);

            TextView txtDob = (TextView) findViewById(R.id.birthDate);
            txtDob.setText(dateOfBirth);

            TextView txtMarital = (TextView) findViewById(R.id.maritalStatus);
            txtMarital.setText(marital);

            TextView txtAdd1 = (TextView) findViewById(R.id.add1);
            txtAdd1.setText(add1);

            TextView txtAdd2 = (TextView) findViewById(R.id.add2);
            txtAdd2.setText(add2);

            TextView txtAdd3 = (TextView) findViewById(R.id.add3);
            txtAdd3.setText(add3 + " " + postcode);

            TextView txtCityAndState = (TextView) findViewById(R.id.cityAndState);
            txtCityAndState.setText(city + " " + state);

            TextView txtTel = (TextView) findViewById(R.id.tel);
            txtTel.setText(hpNo);

            TextView txtCompanyName = (TextView) findViewById(R.id.companyName);
            txtCompanyName.setText(companyName);

            TextView txtCompanyNo = (TextView) findViewById(R.id.companyNo);
            txtCompanyNo.setText(companyNo);

            TextView txtComAdd1 = (TextView) findViewById(R.id.companyAdd1);
            txtComAdd1.setText(comAdd1);

            TextView txtComAdd2 = (TextView) findViewById(R.id.companyAdd2);
            txtComAdd2.setText(comAdd2);

            TextView txtComAdd3 = (TextView) findViewById(R.id.companyAdd3);
            txtComAdd3.setText(comAdd3 + " " + comPostcode);

            TextView txtComCityAndState = (TextView) findViewById(R.id.companyCityAndState);
            txtComCityAndState.setText(comCity + " " + comState);

            TextView txtComTel = (TextView) findViewById(R.id.companyTel);
            txtComTel.setText(comPhoneNo);

            TextView txtOwnerName = (TextView) findViewById(R.id.ownerName);
            txtOwnerName.setText(ownerName);

            TextView txtOwnerIc = (TextView) findViewById(R.id.ownerIc);
            txtOwnerIc.setText(ownerIc);

            TextView txtOwnerTel = (TextView) findViewById(R.id.ownerTel);
            txtOwnerTel.setText(ownerTel);


        } catch (JSONException e) {
            e.printStackTrace();
            // hide screen and the Enroll button, whose ids would be the previous record's
            findViewById(R.id.resultId).setVisibility(View.GONE);
            displayEnrollButton(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(myIntent, 0);
        finish();
        return true;
    }

    /**
     * Background Async Task to look up the scanned QR code
     * */
    class CheckingRecofServer extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot touch or back out of the screen while the lookup
            // runs.
            pDialog = new ProgressDialog(RecofQrcodeActivity.this);
            pDialog.setMessage("Searching...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            UserFunctions userFunction = new UserFunctions();
            // Call findByRecofQrCode
            json = userFunction.findByRecofQrCode(paramForm);
            // The result travels through the json field, so the return value is unused.
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details
            pDialog.dismiss();
            try {
                // A reply without "valid" goes to the catch below rather than to the not-found
                // dialog.
                String valid = json.getString("valid");

                if(valid.equals("true")) {
                    // The Enroll bar is added before displayData, so displayData's catch can hide
                    // it again when the record lacks a key.
                    displayEnrollButton(true);
                    // displaying data on screen
                    displayData(json);

                    // Show image after converting byteArray String --> byteArray --> Bitmap
                    byte[] decodedString = Base64.decode(json.getString("imageString"), Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the picture view empty.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    ImageView profilePic = (ImageView) findViewById(R.id.profilePic);
                    profilePic.setImageBitmap(decodedByte);
                } else {
                    // Anything but "true" counts as not found: the Enroll bar is hidden, a dialog
                    // warns, and the previous record's screen is hidden.
                    displayEnrollButton(false);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set title
                    alertDialogBuilder.setTitle("WARNING");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(ConstantsService.CODE + " NO NOT FOUND")
                            .setCancelable(false)
                            .setNegativeButton("Dismiss",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                    // hide screen
                    ScrollView scrollViewResult = (ScrollView) findViewById(R.id.resultId);
                    scrollViewResult.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // Reached when "valid" or "imageString" is missing; the toast, hidden screen and
                // hidden bar match the not-found branch.
                Toast toast = Toast.makeText(getApplication(), ConstantsService.CODE + " NO IS NOT FOUND!", Toast.LENGTH_LONG);
                toast.show();

                e.printStackTrace();

                // hide screen
                ScrollView scrollViewResult = (ScrollView) findViewById(R.id.resultId);
                scrollViewResult.setVisibility(View.GONE);
                displayEnrollButton(false);
            }
        }
    }
}
