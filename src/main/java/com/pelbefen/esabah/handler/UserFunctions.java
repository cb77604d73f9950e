/*
 * Builds the app's server requests and answers local login-state questions. Each request method
 * turns its arguments, mostly fields of a ParamForm, into an ordered list of name/value pairs. It
 * appends an endpoint path from ConstantsService to ConstantsService.URL and returns, without
 * inspecting it, whatever JSONObject the shared JSONParser gives back. Login state is not asked of
 * the server: isUserLoggedIn, getUser and logoutUser each open a DatabaseHandler on the given
 * Context and read or clear the local login table.
 */
package com.pelbefen.esabah.handler;

import android.content.Context;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.form.UserForm;
import com.pelbefen.esabah.service.ConstantsService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {
	
    /**
     * One JSONParser is created per UserFunctions instance and shared by every request method of
     * that instance.
     */
    private JSONParser jsonParser;
    
    /**
     * Static, so the path is copied from ConstantsService.LOGIN_URL once, when the class is
     * initialised; the other methods read their ConstantsService paths at call time.
     */
    private static String loginURL = ConstantsService.LOGIN_URL;

    // constructor
    public UserFunctions(){
        jsonParser = new JSONParser();
    }
     
    /**
     * function make Login Request
     * @param username
     * @param password
     * */
    public JSONObject loginUser(String username, String password){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        // Unlike the other calls, the path comes from the static loginURL rather than straight
        // from ConstantsService.
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + loginURL, params);
        // return json
        return json;
    }
    
   
    public JSONObject findByNoRecof(ParamForm paramForm){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
    	params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        
        // The form's noRecof field is sent under the key noDaftar, so the request key differs from
        // the field name.
        params.add(new BasicNameValuePair("noDaftar", paramForm.getNoRecof()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        // Coordinates become text through String.valueOf, so 5.98 is sent as "5.98" and an unset
        // coordinate as "0.0" rather than being left out.
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.RECOF_URL, params);
        // return json
        return json;
    }
    
    
    //get recof from NFC
    public JSONObject findByNFC(ParamForm paramForm){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        // The same encryptedValue key carries qrCodeValue here as in the QR and attendance calls;
        // this request differs from findByRecofQrCode only in its endpoint, RECOF_NFCURL.
        params.add(new BasicNameValuePair("encryptedValue", paramForm.getQrCodeValue()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.RECOF_NFCURL, params);
        // return json
        return json;
    }
    
    public JSONObject loadProject(ParamForm paramForm) {
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	// Only the username is sent; no device or location fields go with this request.
    	params.add(new BasicNameValuePair("username", paramForm.getUsername()));
    	
    	JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.GET_PROJECTS, params);
        // return json
        return json;
    	
    }
    
    public JSONObject checkInAttendance(ParamForm paramForm){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // taskId is the first pair and is what sets check-in apart from checkOutAttendance, which
        // otherwise sends the same six pairs in the same order to POST_CHECKOUT_ATTENDANCE.
        params.add(new BasicNameValuePair("taskId", paramForm.getTaskId()));
        params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        params.add(new BasicNameValuePair("encryptedValue", paramForm.getQrCodeValue()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.POST_CHECKIN_ATTENDANCE, params);
        // return json
        return json;
    }
    
    public JSONObject checkOutAttendance(ParamForm paramForm){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        params.add(new BasicNameValuePair("encryptedValue", paramForm.getQrCodeValue()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        
        
        
        
        // No taskId goes with check-out; the request holds only the user, the scanned value, the
        // device fields and the coordinates.
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.POST_CHECKOUT_ATTENDANCE, params);
        // return json
        return json;
    }
    
    
    
    //download image from server
    public JSONObject downloadImageBase64(String borangId){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Takes the id as a plain String rather than a ParamForm and sends it as the only pair,
        // borangId.
        params.add(new BasicNameValuePair("borangId", borangId));
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.DOWNLOAD_IMAGE_URL, params);
        // return json
        return json;
    }
    
     
    /**
     * Function get Login status
     * */
    public boolean isUserLoggedIn(Context context){
        // A fresh DatabaseHandler is opened on the Context each time. Login state is just whether
        // the local login table has rows, so 1 row gives true and, after logoutUser, 0 rows give
        // false; no server call is made.
        DatabaseHandler db = new DatabaseHandler(context);
        int count = db.getRowCount();
        if(count > 0){
            // user logged in
            return true;
        }
        return false;
    }
     
    /**
     * Function to get stored user details
     * */
    public UserForm getUser(Context context){
        DatabaseHandler db = new DatabaseHandler(context);
        // Returns the first stored row as a UserForm, or a UserForm with no fields set when no row
        // is stored.
        return db.getUserDetails();
        
    }
    
    //get face key
    
    public JSONObject getKeyPass(){
        // The list is empty, so the request carries no pairs and relies on the endpoint alone.
        List<NameValuePair> params = new ArrayList<NameValuePair>(); 
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.GET_KEY_FACE, params);
        // return json
        return json;
    }
    
    //save face biometric data
    public JSONObject saveFaceBiometric(ParamForm paramForm){
    	List<NameValuePair> params = new ArrayList<NameValuePair>(); 
    	params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        // noRecof is sent twice, once as noDaftar and once as fmcNo, so both keys always carry the
        // same value.
        params.add(new BasicNameValuePair("noDaftar", paramForm.getNoRecof()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        params.add(new BasicNameValuePair("fmcNo", paramForm.getNoRecof()));
    	// faceData is sent as the String held in the form, with no conversion here.
    	params.add(new BasicNameValuePair("faceData", paramForm.getFaceData()));
    	JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.FMC_SAVE_FACE, params);
        // return json
        return json;
    }
    
    //load face biometric data
    public JSONObject loadFaceBiometric(ParamForm paramForm){
    	List<NameValuePair> params = new ArrayList<NameValuePair>(); 
    	// Loading needs only the fmcNo key, filled from noRecof, which matches the fmcNo that
    	// saveFaceBiometric sends.
    	params.add(new BasicNameValuePair("fmcNo", paramForm.getNoRecof()));
    	JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.FMC_GET_FACE, params);
        // return json
        return json;
    }
    
    
    /**
     * Function to logout user
     * Reset Database
     * */
    public boolean logoutUser(Context context){
        DatabaseHandler db = new DatabaseHandler(context);
        // Logout only deletes the local rows and sends nothing to the server; the method returns
        // true once the delete completes.
        db.resetTables();
        return true;
    }
    
    public JSONObject findByRecofQrCode(ParamForm paramForm){
    	
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        params.add(new BasicNameValuePair("encryptedValue", paramForm.getQrCodeValue()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        
        // Same pairs as findByNFC; only the RECOF_QRURL endpoint differs.
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.RECOF_QRURL, params);
        // return json
        return json;
    }
    
    public JSONObject findByRecofQrCodeForFingerData(ParamForm paramForm){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        params.add(new BasicNameValuePair("encryptedValue", paramForm.getQrCodeValue()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        
        // Sends exactly the pairs of findByRecofQrCode but to FMC_DOWNLOAD_FINGER, so the endpoint
        // alone selects finger data.
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.FMC_DOWNLOAD_FINGER, params);
        // return json
        return json;
    }
    
    public JSONObject findByPpmQrCode(ParamForm paramForm){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("username", paramForm.getUsername()));
        // The code goes under ppmKod instead of encryptedValue, and it is read from the form's
        // ppmKod field rather than qrCodeValue.
        params.add(new BasicNameValuePair("ppmKod", paramForm.getPpmKod()));
        params.add(new BasicNameValuePair("noTel", paramForm.getNoTel()));
        params.add(new BasicNameValuePair("noImei", paramForm.getNoImei()));
        
        String latitude = String.valueOf(paramForm.getLatitude());
        String longitude = String.valueOf(paramForm.getLongitude());
        params.add(new BasicNameValuePair("latitude", latitude)); 
        params.add(new BasicNameValuePair("longitude", longitude));
        
        JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.PPM_QRURL, params);
        // return json
        return json;
    }
    
    public JSONObject loadingStatistic() {
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
     	// Like getKeyPass, this sends an empty pair list, here to STATISTIC_URL.
     	JSONObject json = jsonParser.getJSONFromUrl(ConstantsService.URL + ConstantsService.STATISTIC_URL, params);
        // return json
        return json;
    }
 
}
