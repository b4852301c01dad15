/*
 * Posts or gets over HttpURLConnection and returns the response body as a UTF-8 string. sendPost
 * writes the JSON body and then hands the connection to readBody, which reads the status, so the
 * request has gone out before the status is read. Any exception, or a status of 400 or above,
 * gives null, so callers can't tell a failed call from an error status. objectToJson serializes
 * with a default Gson.
 */
package com.velnelia.nyteamappliction.Connection;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the app's JSON requests; a failed call or an error status gives null.
 */
public class JsonServerConnection {

    public String sendPost(String json, String url, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = connection.getOutputStream();
            // The body is encoded as UTF-8 to match the charset named in the Content-Type header.
            os.write(json.getBytes("UTF-8"));
            os.close();
            return readBody(connection);
        } catch (Exception e) {
            // Every failure, from a malformed URL to an I/O error, is printed and turned into
            // null.
            e.printStackTrace();
            return null;
        }
    }

    public String sendGet(String url, Context context) {
        try {
            return readBody((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String readBody(HttpURLConnection connection) throws Exception {
        try {
            // Error statuses return null without reading any body; the finally below still
            // disconnects.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies up to 8 KB per read until read returns -1 at the end of the stream.
            while ((n = is.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            is.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public String objectToJson(Object object) {
        return new GsonBuilder().create().toJson(object);
    }
}
