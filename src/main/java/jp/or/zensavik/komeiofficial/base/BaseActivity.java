/*
 * Base activity for subclasses that adds a loading dialog, fragment helpers, analytics screen
 * tracking and a warning popup driven by the server. onCreate builds the loading dialog. onResume
 * asks for the popup for the saved postcode and reports the class name as the current screen.
 * onStart and onStop register the activity with the default EventBus, so a notification event
 * string forces a popup fetch. Popup handling runs through fetchDangerousPopup, which checks a
 * shared-preference flag and a database of seen popups before calling showDangerousPopup.
 * showDangerousPopup reuses one dialog fragment per activity. The top and player data come from
 * the application object and are shared across activities.
 */
package jp.or.zensavik.komeiofficial.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.dialog.DialogLoadingCustom;
import jp.or.zensavik.komeiofficial.fragments.dialog.DangerousPopupDialogFragment;
import jp.or.zensavik.komeiofficial.helper.database.DangerousPopupDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.DataPlayerModel;
import jp.or.zensavik.komeiofficial.models.DataTopModel;
import jp.or.zensavik.komeiofficial.models.response.DangerousPopupResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first popup and reused afterwards, so this activity holds at most one popup
     * fragment.
     */
    private DangerousPopupDialogFragment dangerousPopupDialogFragment;

    /**
     * Built in onCreate. Its cancel and timeout callbacks only dismiss it.
     */
    private DialogLoadingCustom mDialogLoading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, with isPush false. A popup already in the
        // database is therefore not shown again unless the push flag is set.
        fetchDangerousPopup(false);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Both the screen name and the class override are the runtime subclass's simple name, so
        // each subclass is tracked as its own screen.
        mFirebaseAnalytics.setCurrentScreen(this, this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing also removes the loading dialog's pending timeout callback.
        if (mDialogLoading != null) {
            mDialogLoading.dismiss();
        }
    }

    /**
     * On cancel and on timeout the listener just closes the dialog, so the screen that showed it
     * is not told which one happened.
     */
    private void initLoadingProgressDialog() {
        mDialogLoading = new DialogLoadingCustom(this);
        mDialogLoading.build()
                .setOnLoadingListener(new DialogLoadingCustom.OnLoadingListener() {
                    @Override
                    public void OnCancel() {
                        mDialogLoading.dismiss();
                    }

                    @Override
                    public void OnTimeout() {
                        mDialogLoading.dismiss();
                    }
                });

    }

    public void hideButtonCancelLoadingDialog() {
        if (mDialogLoading != null)
            mDialogLoading.hideButtonCancel();
    }

    public void showLoadingDialog() {
        // Rebuilds the dialog if none exists, so show never runs on a null dialog.
        if (mDialogLoading == null) {
            initLoadingProgressDialog();
        }
        // Skips showing on a finishing activity. The dialog's own show ignores a dialog that is
        // already visible.
        if (!isFinishing())
            mDialogLoading.show();
    }

    public void dismissLoadingDialog() {
        if (mDialogLoading != null && !this.isFinishing()) {
            mDialogLoading.dismiss();
        }
    }

    public DataTopModel getTopData() {
        // The cast throws ClassCastException unless the app runs under ZensavikApplication. The
        // model is created lazily there and shared by all activities.
        return ((ZensavikApplication) getApplication()).getTopData();
    }

    public DataPlayerModel getDataPlayer() {
        return ((ZensavikApplication) getApplication()).getDataPlayer();
    }

    public void changeColorStatusBar() {
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(Utils.getColorWrapper(this, R.color.color_status_bar));
    }

    public void addFragment(ViewGroup root, Fragment fragment) {
        // The fragment's class name becomes the back-stack entry name, so two fragments of the
        // same class share one name.
        String tagId = fragment.getClass().getName();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // replace removes whatever fragment is in root, so the container holds one fragment at a
        // time. addToBackStack lets a back press undo the replacement.
        transaction.replace(root.getId(), fragment);
        transaction.addToBackStack(tagId);
        transaction.commit();
    }

    public boolean popFragment() {
        // Pops only while more than one entry remains, so the first fragment added stays. A false
        // result leaves the back action to the caller.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are delivered only while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String eventBusStr) {
        Timber.d("BaseActivity - onMessageEvent: " + eventBusStr);
        if (eventBusStr.equals("eventbus_received_firebase_notification")) {
            fetchDangerousPopup(true);
        }
    }

    /**
     * Skipped when no postcode is saved. A popup counts only if both id and image are non-empty. A
     * push sets the show flag so the popup appears even if it was seen before. The flag is cleared
     * once shown. Otherwise a popup shows only if the database does not have it yet. Every valid
     * popup is then stored. One that arrives after the activity's state is saved is neither shown
     * nor stored, so the next resume fetches and shows it.
     */
    protected void fetchDangerousPopup(final boolean isPush) {
        String postCode = SharedPreferHelper.getPostcode(this);
        if (!postCode.isEmpty()) {
            ApiUtils.getApiJsonService().fetchDangerousPopup(postCode)
                    .enqueue(new Callback<ResponseModelV3<DangerousPopupResponse>>() {
                        @Override
                        public void onResponse(Call<ResponseModelV3<DangerousPopupResponse>> call, Response<ResponseModelV3<DangerousPopupResponse>> response) {
                            if (response.isSuccessful()) {
                                DangerousPopupResponse dangerousPopupResponse =
                                        response.body().getResult().getData(new DangerousPopupResponse());
                                if (!dangerousPopupResponse.getId().isEmpty() && !dangerousPopupResponse.getImage().isEmpty()) {
                                    if (isPush)
                                        SharedPreferHelper.setShowDangerousPopup(BaseActivity.this, true);
                                    // Showing a dialog fragment after state is saved would throw
                                    // IllegalStateException on commit, so the popup is dropped
                                    // here. The push flag set above survives, so the next resume
                                    // shows the popup.
                                    if (getSupportFragmentManager().isStateSaved())
                                        return;
                                    if (SharedPreferHelper.isShowDangerousPopup(BaseActivity.this)) {
                                        if (!dangerousPopupResponse.getImage().isEmpty()) {
                                            showDangerousPopup(dangerousPopupResponse);
                                            // The flag is cleared only after showing, so one push
                                            // leads to one forced popup.
                                            SharedPreferHelper.setShowDangerousPopup(BaseActivity.this, false);
                                        }
                                    } else {
                                        if (!DangerousPopupDBHelper.getInstance(BaseActivity.this).isHas(dangerousPopupResponse)) {
                                            showDangerousPopup(dangerousPopupResponse);
                                        }
                                    }
                                    // Stored after either branch, so a later non-push fetch of the
                                    // same popup finds it and stays silent.
                                    DangerousPopupDBHelper.getInstance(BaseActivity.this).add(dangerousPopupResponse);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseModelV3<DangerousPopupResponse>> call, Throwable t) {
                            Timber.e(t, "fetchDangerousPopup_onFailure: ");
                        }
                    });
        }
    }

    private void showDangerousPopup(DangerousPopupResponse data) {
        // An existing fragment is dismissed and shown again with the new data, not replaced. A
        // fragment that was never added has no tag, so getTag() passes null and the fragment is
        // added untagged.
        if (dangerousPopupDialogFragment != null) {
            dangerousPopupDialogFragment.dismiss();
            dangerousPopupDialogFragment.setData(data);
            dangerousPopupDialogFragment.show(getSupportFragmentManager(), dangerousPopupDialogFragment.getTag());
        } else {
            dangerousPopupDialogFragment = DangerousPopupDialogFragment.newInstance();
            dangerousPopupDialogFragment.setData(data);
            dangerousPopupDialogFragment.show(getSupportFragmentManager(), dangerousPopupDialogFragment.getTag());
        }
    }

    public void showDialogDataError() {
        // Uses a plain platform AlertDialog with one button that cancels it. BaseFragment builds
        // the same dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(this.getString(R.string.diaolog_data_error));
        dialog.setCancelable(true);
        dialog.setPositiveButton(this.getString(R.string.diaolog_button_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
}
