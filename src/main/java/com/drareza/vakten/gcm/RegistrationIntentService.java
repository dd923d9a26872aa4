/*
 * Runs on the IntentService worker thread to fetch a GCM token for the configured sender id, store
 * it in the shared VaktenContext and register it as the "gcm" push provider. The outcome is saved
 * under "sentTokenToServer" in default preferences. Whether or not that succeeds, it then sends a
 * local "registrationComplete" broadcast.
 */
package com.drareza.vakten.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class RegistrationIntentService extends IntentService {

  private static final String TAG = "RegIntentService";

  public RegistrationIntentService() {
    // TAG doubles as the name of the worker thread.
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
      Logger.debug(TAG, "Retrieving GCM registration token");

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    try {
      InstanceID instanceId = InstanceID.getInstance(this);

      // getToken blocks on network access, which works here because onHandleIntent runs off the
      // main thread.
      String token = instanceId.getToken(
                                                    getString(R.string.gcm_defaultSenderId),
                                                    "GCM",
                                                    null);
        Logger.debug(TAG, "GCM Registration Token: " + token);

      // The flag is what the push provider registration returned. Any exception stores false
      // instead.
      sharedPreferences.edit().putBoolean("sentTokenToServer", registerTokenWithServer(token)).apply();
    } catch (Exception e) {
      Log.d(TAG, "Failed to complete token refresh", e);
      sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
    }

    // Sent after the preference write; apply updates the in-memory preferences at once, so
    // receivers that read the flag see this attempt's result.
    Intent registrationComplete = new Intent("registrationComplete");
    LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
  }

  /**
   * Stores the token in the VaktenContext and registers it for the "gcm" push provider.
   *
   * @param token The token to be registered.
   * @return True if the push provider was registered.
   */
  private boolean registerTokenWithServer(String token) {
      VaktenContext vaktenContext = ContextProvider.getVaktenContext();
      // The token is stored before registration, so it stays in the context even when
      // registerPushProvider returns false.
      vaktenContext.setRegistrationId(token);
      Map<String, String> params = new HashMap<>();
      params.put("registration_id", token);
      return vaktenContext.registerPushProvider("gcm", params);
  }


}
