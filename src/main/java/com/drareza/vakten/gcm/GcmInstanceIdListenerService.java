package com.drareza.vakten.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIdListenerService extends InstanceIDListenerService {

    public GcmInstanceIdListenerService() {
        super();
    }

    /**
     * Runs when the GCM token may have changed; the old token may no longer work.
     */
    @Override
    public void onTokenRefresh() {
        // Restart the registration to fetch and register a new token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
