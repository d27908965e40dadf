/*
 * Runs a two-step candidate setup screen: a postcode entry fragment, then a candidate list
 * fragment. Both fragments share one CandidatesSelectionModel as their data source and this
 * activity as their listener. Sending a postcode asks the model to fetch grouped candidates, and
 * on success the list fragment is added. Pressing start calls removeAllExceptFavorite on the
 * candidate database and collects the selected rows. The model then stores their SNS configs,
 * after which the postcode is saved and the app moves to StartActivity.
 */
package jp.or.zensavik.komeiofficial.activities.candidatesselection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.StartActivity;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.helper.common.KeyboardHelper;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;

public class CandidatesSelectionActivity extends BaseActivity implements CandidatesSelectionInterface.Listener {
    /**
     * Shared state for both fragments. It holds the fetched groups and the flat row list, so the
     * selections made in the list step are read back here in onClickStart.
     */
    private CandidatesSelectionModel model;
    private InputPostCodeFragment inputPostCodeFragment;
    /**
     * Null until the first successful fetch; checkStart relies on that to do nothing earlier.
     */
    private CandidatesSelectionFragment candidatesSelectionFragment;
    private FrameLayout container;
    /**
     * Postcode of the last send, starting empty. It is persisted only once the start flow
     * succeeds.
     */
    private String mPostCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        changeColorStatusBar();
        initView();
    }

    private void initView() {
        container = (FrameLayout) findViewById(R.id.postcode_fragment_container);
        model = new CandidatesSelectionModel();

        hideButtonCancelLoadingDialog();

        inputPostCodeFragment = new InputPostCodeFragment();
        inputPostCodeFragment.setListener(this);
        inputPostCodeFragment.setDatasource(model);
        addFragment(container, inputPostCodeFragment);
    }

    @Override
    public void onClickSendPostcode(String postcode) {
        KeyboardHelper.hideKeyboard(this);
        showLoadingDialog();
        // Stored before the fetch, so a failed send still replaces the earlier value held here.
        mPostCode = postcode;
        model.fetchCandidatesSelection(this, postcode, new CandidatesSelectionModel.OnExecute() {
            @Override
            public void Success() {
                // A new list fragment is created and added on each successful fetch, and this
                // field points at the newest one.
                candidatesSelectionFragment = new CandidatesSelectionFragment();
                candidatesSelectionFragment.setListener(CandidatesSelectionActivity.this);
                candidatesSelectionFragment.setDatasource(model);
                addFragment(container, candidatesSelectionFragment);
                // The dialog closes only after the list fragment has been added.
                dismissLoadingDialog();
            }

            @Override
            public void Error(String err) {
                dismissLoadingDialog();
                // The model passes null for HTTP and network failures, so those only close the
                // loading dialog and show no message.
                if (err != null) {
                    new AlertDialog.Builder(CandidatesSelectionActivity.this)
                            .setTitle(Html.fromHtml("<b>" + getString(R.string.postcode_title_error) + "</b>"))
                            .setMessage(err)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.diaolog_button_ok), new DialogInterface.OnClickListener() {
                                // The dialog cannot be cancelled by touching outside it; OK just
                                // closes it, leaving the user on the postcode step to send again.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public void onClickStart() {
        showLoadingDialog();
        // Runs before the model writes fresh entities for the chosen candidates.
        CandidateDBHelper.getInstance(this).removeAllExceptFavorite();
        ArrayList<CandidateDetailResponse> listCandidates = new ArrayList<>();
        // Header strings are skipped, and only candidate rows with their selected flag set are
        // passed on.
        for (Object row : model.getRecyclerViewCandidatesData()) {
            if (row instanceof CandidateDetailResponse) {
                if (((CandidateDetailResponse) row).isSelected()) {
                    listCandidates.add((CandidateDetailResponse) row);
                }
            }
        }
        model.getCandidateSnsConfigs(this, listCandidates, new CandidatesSelectionModel.OnExecute() {
            @Override
            public void Success() {
                // The postcode is saved only after the config step reports success. The activity
                // then finishes, so back from StartActivity does not return here.
                SharedPreferHelper.setPostcode(CandidatesSelectionActivity.this,mPostCode);
                Intent intent = new Intent(CandidatesSelectionActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void Error(String err) {
                if (err != null) {
                    Toast.makeText(CandidatesSelectionActivity.this, err, Toast.LENGTH_SHORT).show();
                }
                // On error the user stays on the list and can press start again.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void checkStart() {
        // Forwarded from the adapter's rows; it does nothing until a list fragment exists.
        if (candidatesSelectionFragment != null) {
            candidatesSelectionFragment.checkStart();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when popFragment returns false, so a back press can first remove a
        // fragment instead of closing the screen.
        if (!popFragment()) {
            finish();
        }
    }
}
