// Stand-in for the GCM client library's GCMBaseIntentService: dispatches registration replies and messages to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            if (error != null) {
                onError(context, error);
            } else if (intent.hasExtra(GCMRegistrar.EXTRA_UNREGISTERED)) {
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED));
            } else if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
