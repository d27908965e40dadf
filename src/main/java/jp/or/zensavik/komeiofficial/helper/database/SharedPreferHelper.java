/*
 * Reads and writes app settings in one private SharedPreferences file named "pref". The typed
 * wrappers pass a fixed key and a default to one of three overloaded getPreferenceValue and
 * setPreferenceValue pairs. The compiler picks the pair by the type of the value or default:
 * boolean, String or int. Writes use apply, so reads see the new value at once while the disk
 * write happens in the background.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.or.zensavik.komeiofficial.R;

/**
 * This class uses SharedPreferences
 */
public class SharedPreferHelper {

    /**
     * All keys below share this one file, so key names must stay distinct across every type.
     */
    private static final String PREFERENCES = "pref";

    /**
     * Each key must always be read with the same type it was written with. SharedPreferences
     * throws ClassCastException when, for example, a key stored as a String is read with
     * getBoolean.
     */
    private static final String DOWNLOAD_OVER_WIFI = "download_over_wifi";
    private static final String FIRST_RUN_APP = "first_run_app";
    private static final String FACEBOOK_USER_NAME = "facebook_user_name";
    private static final String TWITTER_USER_NAME = "twitter_user_name";
    private static final String POST_CODE = "post_code";
    private static final String IS_SHOW_DANGEROUS_POPUP = "is_show_dangerous_popup";

    public static void setDownloadOverWifi(Context context, boolean downloadOverWifi) {
        setPreferenceValue(context, DOWNLOAD_OVER_WIFI, downloadOverWifi);
    }

    /**
     * Returns false until a value has been stored.
     */
    public static boolean getDownloadOverWifi(Context context) {
        return getPreferenceValue(context, DOWNLOAD_OVER_WIFI, false);
    }

    /**
     * The key is the pref_key_push string resource, so changing that resource changes which stored
     * value is read and written.
     */
    public static void setPushNotify(Context context, boolean isSet) {
        setPreferenceValue(context, context.getString(R.string.pref_key_push), isSet);
    }

    public static boolean getPushNotify(Context context, boolean defaultValue) {
        return getPreferenceValue(context, context.getString(R.string.pref_key_push), false);
    }

    public static void setFirstRunApp(Context context, boolean isFirstRun) {
        setPreferenceValue(context, FIRST_RUN_APP, isFirstRun);
    }

    /**
     * Defaults to true, so it reports a first run until setFirstRunApp(context, false) has been
     * stored.
     */
    public static boolean getFirstRunApp(Context context) {
        return getPreferenceValue(context, FIRST_RUN_APP, true);
    }

    public static void setFacebookUserName(Context context, String name) {
        setPreferenceValue(context, FACEBOOK_USER_NAME, name);
    }

    /**
     * The user names and the post code all default to the empty string when nothing has been
     * stored.
     */
    public static String getFacebookUserName(Context context) {
        return getPreferenceValue(context, FACEBOOK_USER_NAME, "");
    }

    public static void setTwitterUserName(Context context, String name) {
        setPreferenceValue(context, TWITTER_USER_NAME, name);
    }

    public static String getTwitterUserName(Context context) {
        return getPreferenceValue(context, TWITTER_USER_NAME, "");
    }

    public static void setPostcode(Context context, String postcode) {
        setPreferenceValue(context, POST_CODE, postcode);
    }

    public static String getPostcode(Context context) {
        return getPreferenceValue(context, POST_CODE, "");
    }

    /**
     * Stores an empty string instead of removing the key, so getPostcode afterwards returns ""
     * exactly as if no post code had ever been set.
     */
    public static void removePostcode(Context context) {
        setPreferenceValue(context, POST_CODE, "");
    }

    public static void setShowDangerousPopup(Context context, boolean isShow) {
        setPreferenceValue(context, IS_SHOW_DANGEROUS_POPUP, isShow);
    }

    /**
     * Defaults to true, so the popup counts as shown until setShowDangerousPopup(context, false)
     * has been stored.
     */
    public static boolean isShowDangerousPopup(Context context) {
        return getPreferenceValue(context, IS_SHOW_DANGEROUS_POPUP, true);
    }

    /**
     * Boolean Preferences get|set methods
     **/
    public static boolean getPreferenceValue(Context context, String key, boolean defaultValue) {
        // getSharedPreferences is called on every access. Within a process, the platform returns
        // the same cached instance for the same file name.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    public static void setPreferenceValue(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * String Preferences get|set methods
     **/
    public static String getPreferenceValue(Context context, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static void setPreferenceValue(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Integer Preferences get|set methods
     **/
    public static int getPreferenceValue(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static void setPreferenceValue(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
