package se.welriro.server.params;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import se.welriro.service.NewspaperUpdateIntentService;

/**
 * Fetches the ad parameters from the server and stores them through ServerParametersHandler.
 * When the fetch fails the values stored before, or the defaults, stay in use.
 */
public class ServerParametersIntentService extends IntentService {

    public ServerParametersIntentService() {
        super("ServerParametersIntentService");
    }

    public static void getParametersFromServer(Context context) {
        context.startService(new Intent(context, ServerParametersIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject parameters = new JSONObject(NewspaperUpdateIntentService.readFromServer(this, "parameters"));
            ServerParametersHandler.setParameters(null,
                    parameters.getInt(ServerParametersHandler.INTERSTITIAL_WAIT_COUNT),
                    parameters.getInt(ServerParametersHandler.INTERSTITIAL_WAIT_MINUTES), this);
        } catch (IOException | JSONException e) {
            // keep the stored parameters
        }
    }
}
