package jp.or.zensavik.komeiofficial;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** The user's part of the Facebook SDK's sign-in page: signs in as the stand-in's account 1001 and hands the result back. */
public final class FacebookLoginPage {

    private FacebookLoginPage() {
    }

    /** Opens the page the caller started with login, lets it redirect with account 1001's token, and returns its result to the caller. */
    public static void signIn(Activity caller, Intent login) {
        ActivityController<FacebookActivity> page = Robolectric.buildActivity(FacebookActivity.class, login);
        shadowOf(page.get()).setCallingActivity(caller.getComponentName());
        page.setup();
        WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String signed = "x." + Base64.encodeToString("{\"user_id\":\"1001\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success#access_token=EAAstandInTokenYamada1001"
                + "&expires_in=5184000&granted_scopes=publish_actions&signed_request=" + signed);
        shadowOf(caller).receiveResult(login, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
