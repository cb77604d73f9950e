package com.pelbefen.esabah.handler;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the parameters form-encoded (UTF-8) and returns the reply parsed as a JSONObject. A failed
 * request or a reply that is not JSON is logged and gives an empty JSONObject, so the callers'
 * JSONException paths take it as not found.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
        String reply = "";
        try {
            // Building the form body
            StringBuilder body = new StringBuilder();
            for (NameValuePair param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
                // A null value goes out as an empty one.
                if (param.getValue() != null) {
                    body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // Reading the whole reply, the error body included
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder sb = new StringBuilder();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                reader.close();
            }
            connection.disconnect();
            reply = sb.toString();
        } catch (Exception e) {
            Log.e("JSONParser", "Request to " + url + " failed: " + e);
            return new JSONObject();
        }

        // try parse the string to a JSON object
        try {
            return new JSONObject(reply);
        } catch (JSONException e) {
            Log.e("JSONParser", "Error parsing data " + e.toString());
            return new JSONObject();
        }
    }
}
