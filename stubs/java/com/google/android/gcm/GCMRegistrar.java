// Stand-in for the GCM client library's GCMRegistrar: the device makes its own registration id and hands it to the app's GCMIntentService through GCMBroadcastReceiver, as the push service would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Throws UnsupportedOperationException on a device too old for GCM (API level below 8).
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Throws IllegalStateException unless the manifest declares the permission
     * &lt;package&gt;.permission.C2D_MESSAGE and the receiver GCMBroadcastReceiver.
     */
    public static void checkManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String permissionName = packageName + ".permission.C2D_MESSAGE";
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not read the manifest of package " + packageName, e);
        }
        boolean hasPermission = false;
        if (packageInfo.permissions != null) {
            for (PermissionInfo permission : packageInfo.permissions) {
                hasPermission |= permissionName.equals(permission.name);
            }
        }
        if (!hasPermission) {
            throw new IllegalStateException("Application does not define permission " + permissionName);
        }
        boolean hasReceiver = false;
        if (packageInfo.receivers != null) {
            for (ActivityInfo receiver : packageInfo.receivers) {
                hasReceiver |= GCMBroadcastReceiver.class.getName().equals(receiver.name);
            }
        }
        if (!hasReceiver) {
            throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName()
                    + " for package " + packageName);
        }
    }

    /**
     * Returns the stored registration id, or "" when the device is not registered.
     */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Keeps the device's current id or makes a new one, stores it, and delivers it to
     * onRegistered. Without a usable sender id, onError gets INVALID_SENDER.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        boolean validSenders = senderIds != null && senderIds.length > 0;
        if (validSenders) {
            for (String senderId : senderIds) {
                validSenders &= senderId != null && !senderId.trim().isEmpty();
            }
        }
        if (validSenders) {
            String registrationId = getRegistrationId(context);
            if (registrationId.isEmpty()) {
                registrationId = UUID.randomUUID().toString();
                setRegistrationId(context, registrationId);
            }
            intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        } else {
            intent.putExtra(EXTRA_ERROR, "INVALID_SENDER");
        }
        deliver(context, intent);
    }

    /**
     * Clears the stored id and delivers it to onUnregistered.
     */
    public static void unregister(Context context) {
        String registrationId = getRegistrationId(context);
        setRegistrationId(context, "");
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, registrationId));
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Hands the reply to GCMBroadcastReceiver on the main thread, later, as a broadcast from the
     * push service arrives.
     */
    private static void deliver(Context context, final Intent intent) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        intent.setPackage(appContext.getPackageName());
        intent.addCategory(appContext.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new GCMBroadcastReceiver().onReceive(appContext, intent);
            }
        });
    }
}
