/*
 * Loads statistics from the server and shows them as six totals and three lists. onCreate starts
 * LoadingStatisticServer, which shows a progress dialog, fetches a JSON object in the background
 * into the shared json field and passes it to displayData on the UI thread. displayData writes the
 * totals into text views and turns the state, nationality and sector arrays into two-column rows.
 * Each list is then sized by setListViewHeightBasedOnChildren, so it shows all its rows at full
 * height.
 */
package com.pelbefen.esabah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelbefen.esabah.handler.UserFunctions;
import com.pelbefen.esabah.service.ConstantsService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticActivity extends Activity {

    /**
     * Set in onPreExecute, which runs on the UI thread when execute is called, so it is set before
     * onDestroy can run.
     */
    private ProgressDialog pDialog;
    /**
     * Written by doInBackground, read in onPostExecute.
     */
    JSONObject json = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        // show the up button in the action bar
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The load starts on every onCreate, so a recreated screen fetches again.
        LoadingStatisticServer checking = new LoadingStatisticServer();
        checking.execute();
    }

    /**
     * The dialog goes with the screen (e.g. on rotation), so a load that finishes later has no
     * dialog left whose window is gone.
     */
    @Override
    protected void onDestroy() {
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(myIntent, 0);
        finish();
        return true;
    }

    /**
     * Background Async Task to load the statistics
     * */
    class LoadingStatisticServer extends AsyncTask<String, String, String> {

        private String flag;

        /**
         * Before starting background thread
         * Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the screen cannot be used until the load ends.
            pDialog = new ProgressDialog(StatisticActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            UserFunctions userFunction = new UserFunctions();
            // Calling load statistic function
            json = userFunction.loadingStatistic();
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details
            pDialog.dismiss();

            // displaying data on screen
            displayData(json);
        }

    }

    /**
     * Fills the views in order and stops at the first missing key or wrong type; views filled
     * before that keep their text, and for example, without "nationalities" the state list is
     * shown while the nationality and sector lists stay empty.
     */
    public void displayData(JSONObject json) {

        try {

            // set value
            String today = json.getString(ConstantsService.TODAY);
            String month = json.getString(ConstantsService.MONTH);
            String all = json.getString(ConstantsService.ALL);

            String ewalletToday = json.getString(ConstantsService.EWALLETTODAY);
            String ewalletMonth = json.getString(ConstantsService.EWALLETMONTH);
            String ewalletAll = json.getString(ConstantsService.EWALLETALL);

            // set value to layout
            TextView txtStatToday = (TextView) findViewById(R.id.stat_today);
            txtStatToday .setText(today);

            TextView txtStatMonth = (TextView) findViewById(R.id.stat_month);
            txtStatMonth.setText(month);

            TextView txtStatAll = (TextView) findViewById(R.id.stat_all);
            txtStatAll.setText(all);

            TextView txtStatEwalletToday = (TextView) findViewById(R.id.stat_ewallet_today);
            // The e-wallet totals get an "RM " prefix, so "12.50" shows as "RM 12.50".
            txtStatEwalletToday.setText("RM " + ewalletToday);

            TextView txtStatEwalletMonth= (TextView) findViewById(R.id.stat_ewallet_month);
            txtStatEwalletMonth.setText("RM " + ewalletMonth);

            TextView txtStatEwalletAll = (TextView) findViewById(R.id.stat_ewallet_all);
            txtStatEwalletAll.setText("RM " + ewalletAll);

            // list view State
            ArrayList<HashMap<String, String>> rowItemState = new ArrayList<HashMap<String, String>>();

            // Each element must hold a state name and its total; a missing field aborts the rest
            // of displayData.
            JSONArray array = json.getJSONArray("states");
            for(int i = 0; i < array.length(); i++){
                JSONObject row = array.getJSONObject(i);
                String label = row.getString("state");
                String total = row.getString("stateTotal");

                HashMap<String, String> map = new HashMap<String, String>();
                // Every list uses the same two map keys, so one row layout and mapping serve all
                // three lists.
                map.put("lblRow", label);
                map.put("txtRow", total);

                rowItemState.add(map);
            }

            // lblRow goes to lblNameRow and txtRow to lblTotalRow by their position in the two
            // arrays.
            ListAdapter adapterState = new SimpleAdapter(StatisticActivity.this, rowItemState,
                    R.layout.list_row,
                    new String[] { "lblRow", "txtRow" }, new int[] { R.id.lblNameRow, R.id.lblTotalRow });

            // list view
            ListView listViewState = (ListView) findViewById(R.id.listViewState);
            listViewState.setAdapter(adapterState);
            // Called after setAdapter because the height is measured from the adapter's rows.
            setListViewHeightBasedOnChildren(listViewState);

            // list view Nationality
            ArrayList<HashMap<String, String>> rowItemNationality = new ArrayList<HashMap<String, String>>();

            JSONArray arrayNationality = json.getJSONArray("nationalities");
            for(int i = 0; i < arrayNationality.length(); i++){
                JSONObject row = arrayNationality.getJSONObject(i);
                String label = row.getString("nationality");
                String total = row.getString("nationalityTotal");

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("lblRow", label);
                map.put("txtRow", total);

                rowItemNationality.add(map);
            }

            ListAdapter adapterNationality = new SimpleAdapter(StatisticActivity.this, rowItemNationality,
                    R.layout.list_row,
                    new String[] { "lblRow", "txtRow" }, new int[] { R.id.lblNameRow, R.id.lblTotalRow });

            // list view
            ListView listViewNationality = (ListView) findViewById(R.id.listViewNationality);
            listViewNationality.setAdapter(adapterNationality);
            setListViewHeightBasedOnChildren(listViewNationality);

            // list view Sector
            ArrayList<HashMap<String, String>> rowItemSector = new ArrayList<HashMap<String, String>>();

            JSONArray arraySector = json.getJSONArray("sectors");
            for(int i = 0; i < arraySector.length(); i++){
                JSONObject row = arraySector.getJSONObject(i);
                String label = row.getString("sector");
                String total = row.getString("sectorTotal");

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("lblRow", label);
                map.put("txtRow", total);

                rowItemSector.add(map);
            }

            ListAdapter adapterSector = new SimpleAdapter(StatisticActivity.this, rowItemSector,
                    R.layout.list_row,
                    new String[] { "lblRow", "txtRow" }, new int[] { R.id.lblNameRow, R.id.lblTotalRow });

            // list view
            ListView listViewSector = (ListView) findViewById(R.id.listViewSector);
            listViewSector.setAdapter(adapterSector);
            setListViewHeightBasedOnChildren(listViewSector);

        } catch (JSONException e) {
            // The stack trace is the only signal; nothing on screen marks the failure.
            e.printStackTrace();
        }
    }

    /****
     * Method for Setting the Height of the ListView dynamically,
     * from the measured heights of its rows and dividers.
     ****/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // A list with no adapter keeps its current height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Width is the list's current width with UNSPECIFIED mode, so rows are measured without a
        // width constraint.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row back as the convert view lets the adapter refill one view
            // instead of inflating one per row.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // Layout params are set only on the first row; when the adapter reuses that view,
                // later rows keep them.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // An UNSPECIFIED height lets each row report its full natural height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count - 1 dividers between count rows, and none for no rows. For example, 3
        // rows of 40 px with a 2 px divider give 120 + 2 * 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // Setting the params again makes the list take the new height at the next layout.
        listView.setLayoutParams(params);
    }
}
