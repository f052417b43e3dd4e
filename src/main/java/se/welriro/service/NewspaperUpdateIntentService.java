/*
 * Fetches the stored country's newspaper list as JSON through readFromServer and turns each array
 * element into a ContentValues row. Only after that does it swap the country's rows in
 * MyContentProvider, with one delete followed by one bulkInsert. onHandleIntent runs on the
 * IntentService worker thread, which is what allows the blocking HTTP call. Whatever the outcome,
 * the refresh preference is reset and one broadcast goes out, so the screen can stop its spinner.
 */
package se.welriro.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.obvovia.uk.newspaper.paid.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import se.welriro.NewspaperActivity;
import se.welriro.database.MyContentProvider;
import se.welriro.handler.PreferenceHandler;

/**
 * Replaces the stored newspapers of the chosen country with the server's list, keeping the
 * server's ids so favorites' org_id still match, then clears the refresh flag and reports to
 * NewspaperActivity.ResponseReceiver: "omsg" on success, "error" when the fetch fails.
 */
public class NewspaperUpdateIntentService extends IntentService {

    public NewspaperUpdateIntentService() {
        // IntentService uses this name for its worker thread.
        super("NewspaperUpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String country = PreferenceHandler.getCountryFromPref(null, this);
        Intent response = new Intent(NewspaperActivity.ResponseReceiver.ACTION_RESP);
        response.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // URLEncoder keeps characters such as spaces or & in the country from breaking the
            // query string. Its UnsupportedEncodingException is an IOException, so it lands in the
            // error branch.
            JSONArray newspapers = new JSONArray(readFromServer(this,
                    "newspapers?country=" + URLEncoder.encode(country, "UTF-8")));
            // An empty array gives zero rows, so the country's old rows are deleted and nothing
            // replaces them.
            ContentValues[] rows = new ContentValues[newspapers.length()];
            for (int i = 0; i < rows.length; i++) {
                JSONObject newspaper = newspapers.getJSONObject(i);
                rows[i] = new ContentValues();
                // getLong and getString throw JSONException when a key is missing, which fails the
                // whole update. The optString columns below get an empty string instead.
                rows[i].put("_id", newspaper.getLong("id"));
                rows[i].put("country", newspaper.getString("country"));
                rows[i].put("name", newspaper.getString("name"));
                rows[i].put("url", newspaper.getString("url"));
                rows[i].put("url_non_mobile", newspaper.optString("url_non_mobile"));
                rows[i].put("mobilizer", newspaper.optString("mobilizer"));
                rows[i].put("state", newspaper.optString("state"));
            }
            // Nothing is deleted unless the whole answer was read and parsed.
            getContentResolver().delete(MyContentProvider.CONTENT_URI, "country = ?", new String[]{country});
            getContentResolver().bulkInsert(MyContentProvider.CONTENT_URI, rows);
            response.putExtra("omsg", true);
        } catch (IOException | JSONException e) {
            response.putExtra("error", true);
        }
        // Runs after both branches, so the flag is cleared on failure as well as on success.
        PreferenceHandler.setRefreshInPref(null, this, false);
        sendBroadcast(response);
    }

    /**
     * Answers the body of GET server_url + path; any failure, an HTTP error status included, is
     * an IOException.
     */
    public static String readFromServer(Context context, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path)
                .openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The bytes are gathered first and decoded once at the end. That way a multi-byte
            // UTF-8 character split across two 4096-byte reads still decodes correctly.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the connection is released either way.
            connection.disconnect();
        }
    }
}
