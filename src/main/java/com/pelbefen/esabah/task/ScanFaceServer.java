package com.pelbefen.esabah.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.handler.UserFunctions;
import com.pelbefen.esabah.service.ConstantsService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set paramForm, mContext and templateString before calling execute(). The template is sent as the
 * face data of paramForm's registration number, and the server's answer is shown in a dialog.
 */
public class ScanFaceServer extends AsyncTask<String, String, String> {

    private ProgressDialog pDialog;
    public ParamForm paramForm;
    public Context mContext;
    public String templateString;
    JSONObject json;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Processing...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... arg0) {
        paramForm.setFaceData(templateString);
        json = new UserFunctions().saveFaceBiometric(paramForm);
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        pDialog.dismiss();
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            // The server marks kept face data with the string "true".
            if (json.getString("valid").equals("true"))
                alertDialogBuilder.setTitle(ConstantsService.CODE + " : SUCCESS");
            else
                alertDialogBuilder.setTitle(ConstantsService.CODE + " : WARNING");
            alertDialogBuilder
                    .setMessage(json.getString("message"))
                    .setCancelable(false)
                    .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            alertDialogBuilder.create().show();
        } catch (JSONException e) {
            // No answer from the server gives an empty reply, and ends here.
            Toast.makeText(mContext, "FACE DATA IS NOT SAVED!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
