/*
 * Fetches a URL with a plain GET and returns the response body as one string, or null when the
 * request fails in any way; server() supplies the base address that request URLs are built from.
 */
package dorlevo.boysphotoeditor.Common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandler {

    private static final String TAG = "HttpHandler";


    public HttpHandler() {
    }

    /**
     * The content server's address, the setting content.server (a system property); runs and tests
     * point it at a server of their own.
     */
    public static String server() {
        // Reads the content.server system property, falling back to a fixed default when it is
        // unset.
        return System.getProperty("content.server", "http://203.0.113.10");
    }

    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // For an error status of 400 or above, getInputStream throws an IOException, which is
            // logged below and leaves the result null.
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return response;
    }

    private String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // readLine drops line terminators, so the lines are joined with nothing between them.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A read failure is printed, and the text read up to that point is still returned.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
