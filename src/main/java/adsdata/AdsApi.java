/*
 * Downloads a URL and parses the whole response body as one JSON object. Any status other than 200
 * becomes an IOException that carries the code and the URL. The finally block disconnects whether
 * the read succeeds or throws.
 */
package adsdata;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the cross-promotion list as JSON over HTTP.
 */
public class AdsApi {

    public static JSONObject getJson(String url) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are 10 seconds, so a stalled connect or read throws instead of blocking the
        // caller.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            int code = conn.getResponseCode();
            // Only exactly 200 passes; 201 or 204 throw here too, before any body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            // The bytes are decoded as UTF-8 in one go after the stream ends, and a body that is
            // not a JSON object makes the constructor throw JSONException.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
