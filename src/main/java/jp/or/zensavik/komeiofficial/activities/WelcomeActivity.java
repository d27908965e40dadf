/*
 * Runs the app's startup sequence. It first compares the installed version with the version
 * reported by VersionChecker and, if the installed one is older, stops behind an update dialog.
 * Otherwise initData applies first-run defaults, registers push notifications and asks for storage
 * permission. After a one-second delay it opens either candidate selection or, when a postcode is
 * stored, refreshes each stored candidate's Twitter and Facebook credentials from the server.
 * Those per-candidate steps may finish asynchronously in any order, so two shared counters decide
 * when the last one is done and StartActivity opens.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;

import com.g00fy2.versioncompare.Version;

import java.util.ArrayList;
import java.util.Calendar;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.candidatesselection.CandidatesSelectionActivity;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.common.PushNotifyHelper;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.AccessTokenFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.models.response.SnsConfigResponse;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.utils.Utils;
import jp.or.zensavik.komeiofficial.utils.VersionChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class WelcomeActivity extends Activity {
    private final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Number of SNS config items fully handled in the current checkSNSConfig run, whether saved
     * directly, saved after a Facebook token exchange, or skipped. It is reset to 0 at the start
     * of each run.
     */
    private int requestAPICount = 0;
    /**
     * Size of the SNS config list from the last response. StartActivity opens once requestAPICount
     * reaches it; for example, 3 items lead to StartActivity on the third increment, whichever
     * path makes it.
     */
    private int responseSNSSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        changeColorStatusBar();

        // The rest of startup (initData) runs only after the version check finds no update is
        // required, or after the check throws.
        checkUpdateApp();
    }

    public void changeColorStatusBar() {
        Window window = getWindow();
        // System bar backgrounds must be drawn and translucent status cleared for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Utils.getColorWrapper(this, R.color.color_status_bar));
    }

    private void checkUpdateApp() {
        try {
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            final String packageName = getPackageName();
            VersionChecker versionCheckerTask = new VersionChecker(packageName);
            // Blocks until the checker's result is available, so the comparison below always sees
            // the fetched value.
            String latestVersion = versionCheckerTask.execute().get();
            Timber.d("NamNH - currentVersion: %s", currentVersion);
            Timber.d("NamNH - latestVersion: %s", latestVersion);
            Version versionCurrent = new Version(currentVersion);
            // Version compares dotted versions part by part, e.g. 1.9.0 is lower than 1.10.0. A
            // lower installed version stops startup here.
            if (versionCurrent.isLowerThan(latestVersion)) {
                // The dialog cannot be cancelled and has only an update button, which opens this
                // package's store page and closes the activity, so initData is never reached on
                // this path.
                new AlertDialog.Builder(this)
                    .setTitle(Html.fromHtml("<b>" + getString(R.string.loading_dialog_check_version_title) + "</b>"))
                    .setMessage(getString(R.string.loading_dialog_check_version_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.loading_dialog_check_version_button_update), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            finish();
                        }
                    })
                    .show();
            } else {
                initData();
            }
        } catch (Exception ex) {
            Timber.e(ex);
            initData();
        }
    }

    private void initData() {
        // First-run defaults are written before push registration, so on a fresh install the push
        // setting read next is already true.
        handleFirstRunApp();
        handleRegisterPushNotification();
        handleCheckPermission();
    }

    private void handleFirstRunApp() {
        if (SharedPreferHelper.getFirstRunApp(this)) {
            // Update value default
            SharedPreferHelper.setPushNotify(this, true);
            SharedPreferHelper.setDownloadOverWifi(this, false);
            SharedPreferHelper.setFirstRunApp(this, false);
        }
    }

    private void handleRegisterPushNotification() {
        // Registers only when the push setting is on (read with false as its default) and
        // registerInfo returns false; registerInfo is then called once more after
        // registerPushNotify.
        if (SharedPreferHelper.getPushNotify(this, false) && !PushNotifyHelper.registerInfo(this)) {
            PushNotifyHelper.registerPushNotify(this);
            PushNotifyHelper.registerInfo(this);
        }
    }

    private void handleCheckPermission() {
        // When permission is missing, startup pauses here and resumes from
        // onRequestPermissionsResult.
        if (!PermissionChecker.haveStorePermission(this)) {
            PermissionChecker.requestStorePermission(this);
        } else {
            handleCheckPermissionDone();
        }
    }

    private void handleCheckPermissionDone() {
        // Routing waits one second on the main thread, keeping the welcome layout on screen
        // meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String postcode = SharedPreferHelper.getPostcode(WelcomeActivity.this);
                // A non-empty stored postcode leads to the SNS credential refresh; an empty one
                // opens CandidatesSelectionActivity instead and closes this screen.
                if (!postcode.isEmpty()) {
                    checkSNSConfig();
                } else {
                    // No data - Open activity select candidate
                    Intent intent = new Intent(WelcomeActivity.this, CandidatesSelectionActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Startup continues for the storage request code whatever grantResults contain, so a
        // denial still reaches the delayed routing step.
        switch (requestCode) {
            case PermissionChecker.REQUEST_STORAGE:
                handleCheckPermissionDone();
                break;
        }
    }

    private void checkSNSConfig() {
        // Both counters are reset so totals from an earlier run cannot trigger navigation too
        // soon.
        requestAPICount = 0;
        responseSNSSize = 0;

        ArrayList<RCandidateEntity> arrSubscribedCandidate = CandidateDBHelper.getInstance(this).getAll();
        ArrayList<String> arrUserId = new ArrayList<>();
        for (RCandidateEntity singleData : arrSubscribedCandidate) {
            arrUserId.add(singleData.getUserId());
        }

        // Joins the stored user ids with commas, e.g. ids a1 and b2 give "a1,b2". An empty
        // candidate table sends an empty string.
        StringBuilder userIdStr = new StringBuilder();
        for (String uId : arrUserId) {
            if (userIdStr.length() > 0) {
                userIdStr.append(',');
            }
            userIdStr.append(uId);
        }

        ApiUtils.getApiJsonService()
                .getSnsConfigs(userIdStr.toString())
                .enqueue(new Callback<ResponseModelV3<ArrayList<SnsConfigResponse>>>() {
                    @Override
                    public void onResponse(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Response<ResponseModelV3<ArrayList<SnsConfigResponse>>> response) {
                        try {
                            if (response.isSuccessful()) {
                                ResponseModelV3<ArrayList<SnsConfigResponse>> responseBody = response.body();
                                // An empty list is passed to getData as its argument. The
                                // resulting list's size becomes the target the shared counter must
                                // reach.
                                ArrayList<SnsConfigResponse> snsConfigs = responseBody.getResult().getData(new ArrayList<SnsConfigResponse>());
                                responseSNSSize = snsConfigs.size();
                                if (snsConfigs.size() > 0) {
                                    for (SnsConfigResponse singleItem : snsConfigs) {
                                        // Each config is matched to a stored candidate by user id.
                                        // A match whose user id is empty is counted without
                                        // saving.
                                        RCandidateEntity candidateItem = CandidateDBHelper.getInstance(WelcomeActivity.this).get(singleItem.getUserId());
                                        if (!candidateItem.getUserId().isEmpty()) {
                                            // Twitter token and secret are copied for every
                                            // matched candidate. The Facebook handling depends on
                                            // whether the Facebook uid changed.
                                            candidateItem.setTokenTwitter(singleItem.getTwitter().getToken());
                                            candidateItem.setTokenSecretTwitter(singleItem.getTwitter().getTokenSecret());
                                            // A changed uid hands the item to checkFacebookCode,
                                            // which saves and counts it, possibly later from a
                                            // network callback. An unchanged uid is saved and
                                            // counted right here.
                                            if (!candidateItem.getFbUid().equals(singleItem.getFacebook().getFbUid())) {
                                                candidateItem.setFbUid(singleItem.getFacebook().getFbUid());
                                                checkFacebookCode(candidateItem, singleItem.getFacebook().getCode());
                                            } else {
                                                // Insert data to db
                                                CandidateDBHelper.getInstance(WelcomeActivity.this).add(candidateItem);
                                                requestAPICount++;
                                                // Navigation fires from whichever path counts the
                                                // last item. With two items where the first waits on
                                                // Facebook, the second's increment gives 1 and the
                                                // Facebook callback's gives 2, which then starts
                                                // StartActivity.
                                                if (requestAPICount >= responseSNSSize) {
                                                    startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                                                    finish();
                                                }
                                            }
                                        } else {
                                            requestAPICount++;
                                            if (requestAPICount >= responseSNSSize) {
                                                startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                                                finish();
                                            }
                                        }
                                    }
                                } else {
                                    // An empty list leaves nothing to count, so StartActivity
                                    // opens immediately.
                                    startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                                    finish();
                                }
                            } else {
                                // An HTTP error moves on to StartActivity like a network failure.
                                startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                                finish();
                            }
                        } catch (Exception ex) {
                            // Any exception while reading the response, such as a missing body,
                            // abandons the remaining refresh and opens StartActivity.
                            Timber.e(ex, "checkSNSConfig_onResponse");
                            startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Throwable t) {
                        // A network failure leaves stored candidates unchanged and moves on to
                        // StartActivity.
                        startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                        finish();
                    }
                });
    }

    private void checkFacebookCode(RCandidateEntity candidateItem, String code) {
        // A non-empty code is exchanged for an access token. An empty one clears the Facebook
        // token and sets its expiry to the current time before saving and counting.
        if (!code.isEmpty()) {
            updateFacebookToken(candidateItem, code);
        } else {
            // Clear
            candidateItem.setTokenFacebook("");
            candidateItem.setExpireFacebook(Calendar.getInstance().getTimeInMillis());
            // Insert data to db
            CandidateDBHelper.getInstance(WelcomeActivity.this).add(candidateItem);

            requestAPICount++;
            if (requestAPICount >= responseSNSSize) {
                startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                finish();
            }
        }
    }

    private void updateFacebookToken(final RCandidateEntity candidateEntity, String code){
        ApiUtils
                .getApiJsonService()
                .getTokenFacebookFromCode(code, candidateEntity.getClientIdFacebook(), candidateEntity.getRedirectUriFacebook())
                .enqueue(new Callback<AccessTokenFacebookResponse>() {
                    @Override
                    public void onResponse(Call<AccessTokenFacebookResponse> call, Response<AccessTokenFacebookResponse> response) {
                        // Save data to Database
                        if (response.isSuccessful()) {
                            AccessTokenFacebookResponse accessTokenFacebookResponse = response.body();
                            // Expiry is the current time plus expiresIn seconds converted to
                            // milliseconds, e.g. expiresIn 3600 gives now + 3,600,000 ms.
                            long expiresAt = Calendar.getInstance().getTimeInMillis() + (accessTokenFacebookResponse.getExpiresIn() * 1000L);

                            candidateEntity.setTokenFacebook(accessTokenFacebookResponse.getAccessToken());
                            candidateEntity.setExpireFacebook(expiresAt);
                            // Insert data to db
                            CandidateDBHelper.getInstance(WelcomeActivity.this).add(candidateEntity);
                        }

                        // The item is counted even when the response is unsuccessful and nothing
                        // was saved, so startup still finishes.
                        requestAPICount++;
                        if (requestAPICount >= responseSNSSize) {
                            startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<AccessTokenFacebookResponse> call, Throwable t) {
                        // A failed exchange clears the token and sets its expiry to now, the same
                        // as the empty-code case in checkFacebookCode, then counts the item.
                        Timber.e(t, "refreshTokenFacebook_onFailure");
                        // Clear
                        candidateEntity.setTokenFacebook("");
                        candidateEntity.setExpireFacebook(Calendar.getInstance().getTimeInMillis());
                        // Insert data to db
                        CandidateDBHelper.getInstance(WelcomeActivity.this).add(candidateEntity);

                        requestAPICount++;
                        if (requestAPICount >= responseSNSSize) {
                            startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                            finish();
                        }
                    }
                });
    }
}
