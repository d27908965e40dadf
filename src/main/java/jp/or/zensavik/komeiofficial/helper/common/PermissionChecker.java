/*
 * Checks and requests runtime permissions in pairs: coarse and fine location, storage read and
 * write, and calendar read and write. Each check returns true only when both permissions of its
 * pair are granted. Each request asks for both at once with its own request code, so the
 * activity's onRequestPermissionsResult can tell which flow asked. The three location request
 * methods ask for the same permissions and differ only in their code.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    /**
     * These codes come back in onRequestPermissionsResult. They must stay distinct from each other
     * and from other request codes used by the same activity.
     */
    public static final int REQUEST_LOCATION = 1;
    public static final int REQUEST_STORAGE = 2;
    public static final int REQUEST_LOCATION_NEARBY = 3;
    public static final int REQUEST_LOCATION_SPEECH = 4;
    public static final int REQUEST_CALENDAR = 5;

    /**
     * Static-only utility; not meant to be instantiated.
     */
    private PermissionChecker() {
    }

    /**
     * Comparing against DENIED is the same as requiring GRANTED, since checkSelfPermission returns
     * only those two values. Both coarse and fine location must be granted.
     */
    public static boolean haveLocalPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * The system prompts only for permissions not already granted, and the answer arrives later in
     * the activity's onRequestPermissionsResult.
     */
    public static void requestLocalPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    public static void requestLocationNearByPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_NEARBY);
    }

    public static void requestLocationSpeechPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_SPEECH);
    }

    /**
     * Both read and write storage must be granted for true.
     */
    public static boolean haveStorePermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    public static void requestStorePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    /**
     * Both read and write calendar must be granted for true.
     */
    public static boolean haveCalendarPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_DENIED;
    }

    public static void requestCalendarPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDAR);
    }

    /**
     * Runtime permissions start at API 23. Below it, manifest permissions are granted at install
     * time and the checks above return granted.
     */
    public static boolean isMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
