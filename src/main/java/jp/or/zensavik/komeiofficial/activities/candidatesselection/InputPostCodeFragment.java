/*
 * Collects the postcode for the first step. The send button is enabled only while the trimmed text
 * parses as a positive integer. A click passes the raw text to the listener. On creation the
 * fragment also fetches a title from the server and, when it arrives, appends it under the local
 * prompt.
 */
package jp.or.zensavik.komeiofficial.activities.candidatesselection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.models.response.InputPostcodeTitleResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class InputPostCodeFragment extends Fragment {
    private Button btnOK;
    private TextView tvDes;
    private EditText edtCode;
    private View mRootView;
    /**
     * Must be set before the first click; the activity sets it before adding this fragment.
     */
    private CandidatesSelectionInterface.Listener listener;
    private CandidatesSelectionInterface.Datasource datasource;

    public void setListener(CandidatesSelectionInterface.Listener listener) {
        this.listener = listener;
    }

    public void setDatasource(CandidatesSelectionInterface.Datasource datasource) {
        this.datasource = datasource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_input_postcode, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        tvDes = (TextView) mRootView.findViewById(R.id.postcode_tv_des);
        edtCode = (EditText) mRootView.findViewById(R.id.postcode_edt_code);
        btnOK = (Button) mRootView.findViewById(R.id.postcode_btn_send);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as typed, untrimmed and with any leading zeros. For example, "0123" is sent
                // as four characters even though the check parsed it as 123.
                String postcode = edtCode.getText().toString();
                listener.onClickSendPostcode(postcode);
            }
        });

        // Re-checks the whole text on every edit, not just the changed characters.
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Starting at 0 means empty text disables the button. For example, " 105 " trims
                // to 105 and enables it. "0" and "-5" disable it, and a number beyond int range
                // throws and disables it.
                int postcode = 0;
                try {
                    postcode = Integer.valueOf(edtCode.getText().toString().trim());
                } catch (Exception e) {
                    // Non-numeric input leaves the send button disabled
                }
                if (postcode > 0) {
                    btnOK.setEnabled(true);
                } else {
                    btnOK.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs on every view creation, so the title is fetched again whenever the view is rebuilt.
        getInputPostCodeTitle();
    }

    private void getInputPostCodeTitle() {
        ApiUtils.getApiJsonService().getInputPostcodeTitle().enqueue(new Callback<ResponseModelV3<InputPostcodeTitleResponse>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<InputPostcodeTitleResponse>> call, Response<ResponseModelV3<InputPostcodeTitleResponse>> response) {
                // Only an "OK" message updates the text; an HTTP error has no body. The server
                // title is appended on a new line after the local prompt. The view's context is
                // used, since the fragment has none once the screen has closed.
                if (response.isSuccessful() && response.body().getMessage().equals("OK")) {
                    // The local prompt string comes first, then a newline, then the server title.
                    String des = tvDes.getContext().getString(R.string.postcode_des_input) + "\n" + response.body().getResult().getData(new InputPostcodeTitleResponse()).getTitle();
                    tvDes.setText(des);
                }
            }

            @Override
            public void onFailure(Call<ResponseModelV3<InputPostcodeTitleResponse>> call, Throwable t) {
                // A failure only logs, and the description keeps the text from the layout.
                Timber.e(t,"getInputPostCodeTitle_onFailure");
            }
        });
    }
}
