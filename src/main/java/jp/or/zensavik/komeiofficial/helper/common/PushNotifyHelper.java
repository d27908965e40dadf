/*
 * Registers or unregisters the device with GCM through GCMRegistrar and records the user's choice
 * in preferences. registerInfo reports whether a registration id is currently stored.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;

import timber.log.Timber;

public class PushNotifyHelper {
    public static void registerPushNotify(Context context) {
        // Registration finishes asynchronously, and the preference flag is set at once, before it
        // completes.
        GCMRegistrar.register(context, context.getString(R.string.sender_id));
        SharedPreferHelper.setPushNotify(context, true);
    }

    public static void unregisterPushNotify(Context context) {
        GCMRegistrar.unregister(context);
        SharedPreferHelper.setPushNotify(context, false);
    }

    /**
     * checkDevice and checkManifest throw if the device lacks GCM support or the manifest is not
     * set up for it. The method returns true only for a non-empty stored registration id.
     */
    public static boolean registerInfo(Context context) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        final String regId = GCMRegistrar.getRegistrationId(context);
        Timber.i("" + regId);
        if (regId == null) {
            return false;
        } else {
            return !regId.isEmpty();
        }
    }
}
