/*
 * Base fragment that reports the subclass's simple name as the current analytics screen on each
 * resume. It reaches the application-wide top and player models through its activity and shows a
 * one-button data-error dialog. It also declares FragmentPresenter, a one-method callback that
 * asks a screen to reload its data.
 */
package jp.or.zensavik.komeiofficial.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.models.DataPlayerModel;
import jp.or.zensavik.komeiofficial.models.DataTopModel;

public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() returns null while the fragment is detached, so tracking is skipped then.
        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), this.getClass().getSimpleName());
        }
    }

    /**
     * Needs an attached fragment: with getActivity() null this throws NullPointerException. The
     * cast also requires ZensavikApplication.
     */
    public DataTopModel getTopData() {
        return ((ZensavikApplication) getActivity().getApplication()).getTopData();
    }

    public DataPlayerModel getDataPlayer() {
        return ((ZensavikApplication) getActivity().getApplication()).getDataPlayer();
    }

    public void showDialogDataError() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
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

    public interface FragmentPresenter {
        void onReloadData();
    }
}
