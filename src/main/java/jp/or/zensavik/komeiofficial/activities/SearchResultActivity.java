/*
 * An Android screen that searches candidates by keyword, with optional prefecture and diet
 * district filters, and lists the results. onCreate looks up the views and wires their listeners,
 * then initData reads the keyword extra, may run a first search, and loads prefectures. Picking a
 * prefecture fetches its diet districts into the second spinner. search() sends the query, then
 * sets each result's favorite flag by matching user ids against rows from CandidateDBHelper.
 * onActivityResult repeats that matching, while scrolling collapses or expands the condition panel
 * under the shared isCanAnimation flag.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.CandidatesResultAdapter;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.helper.common.KeyboardHelper;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.models.response.DietDistrictResponse;
import jp.or.zensavik.komeiofficial.models.response.PrefectureResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SearchResultActivity extends BaseActivity {

    // Keys
    public static final String SEARCH_RESULT_KEYWORD = "SEARCH_RESULT_KEYWORD";

    // Variables
    private final int ANIMATION_SPEED = 200;
    /**
     * Cleared when an expand or collapse animation starts and set again when it ends, so scroll
     * events cannot start a second animation on the condition panel while one is running.
     */
    private boolean isCanAnimation = true;
    /**
     * Backs the prefecture spinner, whose position n maps to index n-1 here because position 0 is
     * a placeholder row. fetchPrefecture replaces the whole list.
     */
    private ArrayList<PrefectureResponse> mPrefectureResponses = new ArrayList<>();
    /**
     * Current results, shared with the adapter and with onActivityResult. Its size also decides
     * whether scrolling may collapse the condition panel.
     */
    private ArrayList<CandidateDetailResponse> mCandidatesResult = new ArrayList<>();
    /**
     * Holds the trimmed text from the search button, or the intent extra from initData, which may
     * be null.
     */
    private String mKeyword = "";

    // UIs
    private ImageView mBtnBack;
    private Button mBtnSearch;
    private RelativeLayout mLayoutCondition;
    private RecyclerView mRvResult;
    private EditText mEtSearch;
    private Spinner mSpinnerPrefecture, mSpinnerDietDistrict;
    private Switch mSwitchPrefecture, mSwitchDietDistrict;

    // Adapters
    private CandidatesResultAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        changeColorStatusBar();

        // initView must run before initData, because initData writes into mEtSearch and may call
        // search, which reads the switches and spinners looked up in initView.
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a return for request code 1001 with RESULT_OK refreshes the favorite flags; every
        // other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (mRvResult != null) {

                ArrayList<RCandidateEntity> entities =
                        CandidateDBHelper.getInstance(this).getAll();

                // Each result is first reset to not-favorite and then set from a matching local
                // row, so a candidate with no row shows as unfavorited. Ids are trimmed on both
                // sides before comparing, and if several rows share an id the last one wins.
                for (CandidateDetailResponse response : mCandidatesResult) {

                    response.setFavorite(false);

                    for (RCandidateEntity entity : entities) {

                        if (response.getUserId().trim().equals(entity.getUserId().trim())) {
                            response.setFavorite(entity.isFavorite());
                        }

                    }
                }

                if (mRvResult.getAdapter() != null) {
                    mRvResult.getAdapter().notifyDataSetChanged();
                }

                // Passes RESULT_OK on to whatever screen started this one, after the list has been
                // refreshed.
                setResult(RESULT_OK);
            }
        }

    }

    private void initView() {

        // Views
        mBtnBack = (ImageView) findViewById(R.id.search_btn_close);
        mBtnSearch = (Button) findViewById(R.id.search_btn_search);
        mLayoutCondition = (RelativeLayout) findViewById(R.id.search_layout_condition);
        mRvResult = (RecyclerView) findViewById(R.id.search_rv_result);
        mEtSearch = (EditText) findViewById(R.id.search_et_search);
        mSpinnerPrefecture = (Spinner) findViewById(R.id.search_spinner_prefecture);
        mSwitchPrefecture = (Switch) findViewById(R.id.search_switch_prefecture);
        mSpinnerDietDistrict = (Spinner) findViewById(R.id.search_spinner_diet_district);
        mSwitchDietDistrict = (Switch) findViewById(R.id.search_switch_diet_district);

        mEtSearch.clearFocus();
        hideButtonCancelLoadingDialog();

        // mBtnBack OnClick
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // mBtnSearch OnClick
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                KeyboardHelper.hideKeyboard(SearchResultActivity.this);
                // The trimmed text is stored before searching. An empty string is still passed,
                // because search decides whether the filters alone are enough.
                mKeyword = mEtSearch.getText().toString().trim();
                search(mKeyword);

            }
        });

        mRvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The panel hides or shows itself only when there are more than 4 results. dy is
                // the scroll step in pixels: 35 collapses, -25 expands, and 10 does nothing, so
                // small jitters are ignored.
                if (mCandidatesResult.size() > 4) {

                    if (dy > 20) {
                        collapse(mLayoutCondition);
                    } else if (dy < -20) {
                        expand(mLayoutCondition);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mSpinnerPrefecture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Hides the keyboard on the first touch and returns false, so the spinner still
                // handles the touch and opens its dropdown.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardHelper.hideKeyboard(SearchResultActivity.this);
                }

                return false;
            }
        });

        mSpinnerPrefecture.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Position 0 is the blank placeholder, so the district spinner is reset to its
                // placeholder only. Other positions shift down by one into mPrefectureResponses,
                // and the size check skips a position that has no entry there.
                if (position == 0) {
                    initDietDistrictSpinner(null);

                } else if (position > 0) {

                    int eliminatePosition = position - 1;

                    if (mPrefectureResponses.size() > eliminatePosition) {
                        String prefectureId = mPrefectureResponses.get(eliminatePosition)
                                .getPrefectureId();

                        fetchDietDistrict(prefectureId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinnerDietDistrict.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardHelper.hideKeyboard(SearchResultActivity.this);
                }

                return false;
            }
        });

        // Configs
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        // Results scroll vertically, with the divider_candidate drawable drawn between rows.
        mRvResult.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(
                ContextCompat.getDrawable(this, R.drawable.divider_candidate));
        mRvResult.addItemDecoration(decoration);

    }

    private void initData() {

        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent; then no initial search runs and
        // mKeyword stays null until the button is pressed.
        mKeyword = intent.getStringExtra(SEARCH_RESULT_KEYWORD);

        if (mKeyword != null) {
            mEtSearch.setText(mKeyword);

            // This search runs before the spinners get adapters, so neither selected position is
            // above 0. Only the keyword and the switch states are sent.
            search(mKeyword);
        }

        // Both spinners start with just their placeholder, since the prefecture list is still
        // empty. fetchPrefecture then refills the prefecture spinner asynchronously.
        initPrefectureSpinner();
        initDietDistrictSpinner(null);
        fetchPrefecture();
    }

    private void fetchPrefecture() {

        ApiUtils.getApiJsonService().getPrefecture()
                .enqueue(new Callback<ResponseModelV3<ArrayList<PrefectureResponse>>>() {
                    @Override
                    public void onResponse(Call<ResponseModelV3<ArrayList<PrefectureResponse>>> call, Response<ResponseModelV3<ArrayList<PrefectureResponse>>> response) {

                        // On success the list is replaced with the response data. On an HTTP error
                        // or a network failure the spinner is rebuilt from the list already held.
                        if (response.isSuccessful()) {

                            mPrefectureResponses = response.body().getResult()
                                    .getData(new ArrayList<PrefectureResponse>());

                            initPrefectureSpinner();

                        } else {
                            initPrefectureSpinner();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseModelV3<ArrayList<PrefectureResponse>>> call, Throwable t) {
                        Timber.e(t, "fetchPrefecture_onFailure");

                        initPrefectureSpinner();
                    }
                });

    }

    private void initPrefectureSpinner() {

        // The adapter is cleared and rebuilt with "" at index 0, followed by the names in list
        // order. This keeps the offset of one that search and onItemSelected depend on.
        mSpinnerPrefecture.setAdapter(null);

        ArrayList<String> prefectureName = new ArrayList<>();
        prefectureName.add("");

        for (PrefectureResponse response : mPrefectureResponses) {
            prefectureName.add(response.getPrefectureName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                prefectureName) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                // Row 0 of the closed spinner shows the placeholder text in gray instead of a
                // blank, while real choices are black.
                if (position == 0) {

                    TextView textView = (TextView) view;
                    textView.setTextColor(Color.GRAY);
                    textView.setText(getString(R.string.search_prefecture_placeholder));
                } else {
                    ((TextView) view).setTextColor(Color.BLACK);
                }

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                // In the open dropdown, row 0 stays blank but is drawn gray so it reads as "no
                // choice".
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }

                return view;

            }
        };

        mSpinnerPrefecture.setAdapter(adapter);
    }

    private void fetchDietDistrict(String prefectureId) {

        // Every path through the callback below dismisses this dialog, after the district spinner
        // has been rebuilt.
        showLoadingDialog();

        ApiUtils.getApiJsonService().getDietDistrict(prefectureId)
                .enqueue(new Callback<ResponseModelV3<ArrayList<DietDistrictResponse>>>() {
                    @Override
                    public void onResponse(Call<ResponseModelV3<ArrayList<DietDistrictResponse>>> call, Response<ResponseModelV3<ArrayList<DietDistrictResponse>>> response) {

                        if (response.isSuccessful()) {

                            ArrayList<DietDistrictResponse> responses = response.body().getResult()
                                    .getData(new ArrayList<DietDistrictResponse>());

                            // The district spinner keeps only names, so search later sends the
                            // selected name text rather than an id.
                            initDietDistrictSpinner(responses);
                        } else {
                            initDietDistrictSpinner(null);
                        }

                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<ResponseModelV3<ArrayList<DietDistrictResponse>>> call, Throwable t) {
                        Timber.e(t, "fetchDietDistrict_onFailure");

                        initDietDistrictSpinner(null);
                        dismissLoadingDialog();
                    }
                });

    }

    private void initDietDistrictSpinner(ArrayList<DietDistrictResponse> dietDistrictResponses) {

        mSpinnerDietDistrict.setAdapter(null);


        ArrayList<String> dietDistricts = new ArrayList<>();
        // The empty first entry is the placeholder that search skips by checking for a position
        // above 0. A null argument leaves the spinner with this entry only.
        dietDistricts.add("");

        if (dietDistrictResponses != null) {

            for (DietDistrictResponse response : dietDistrictResponses) {
                dietDistricts.add(response.getDietName());
            }

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                dietDistricts) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                if (position == 0) {

                    TextView textView = (TextView) view;
                    textView.setTextColor(Color.GRAY);
                    textView.setText(getString(R.string.search_diet_district_placeholder));
                } else {
                    ((TextView) view).setTextColor(Color.BLACK);
                }

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }

                return view;

            }
        };

        mSpinnerDietDistrict.setAdapter(adapter);

    }

    private void search(String keyword) {

        // The switch states are sent as 1 or 0 whether or not a spinner choice is made.
        int prefectureCheck = mSwitchPrefecture.isChecked() ? 1 : 0;
        int dietDistrictCheck = mSwitchDietDistrict.isChecked() ? 1 : 0;

        String prefectureId = null;
        String dietDistrict = null;

        if (mSpinnerPrefecture.getSelectedItemPosition() > 0) {

            int eliminatePosition = mSpinnerPrefecture.getSelectedItemPosition() - 1;

            // Position minus one gives the index into mPrefectureResponses. For example, position
            // 3 reads the prefecture at index 2.
            prefectureId = mPrefectureResponses.get(eliminatePosition)
                    .getPrefectureId();
        }

        if (mSpinnerDietDistrict.getSelectedItemPosition() > 0) {
            // The district filter is the displayed name itself, taken from the selected item's
            // text.
            dietDistrict = mSpinnerDietDistrict.getSelectedItem().toString();
        }

        // With an empty keyword, both switches off and no real spinner choice, only a message
        // dialog appears and no request is sent. With an empty keyword but the prefecture switch
        // on, the request goes out with prefectureId null. keyword must not be null here, because
        // isEmpty is called on it.
        if (keyword.isEmpty() && mSwitchPrefecture.isChecked() == false
                && mSwitchDietDistrict.isChecked() == false && prefectureId == null
                && dietDistrict == null) {

            new AlertDialog.Builder(SearchResultActivity.this)
                    .setMessage(getString(R.string.search_message_dialog_value_empty))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.diaolog_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();

        } else {

            showLoadingDialog();

            ApiUtils.getApiJsonService().search(keyword, prefectureCheck, dietDistrictCheck,
                    prefectureId, dietDistrict)
                    .enqueue(new Callback<ResponseModelV3<ArrayList<CandidateDetailResponse>>>() {
                        @Override
                        public void onResponse(Call<ResponseModelV3<ArrayList<CandidateDetailResponse>>> call, Response<ResponseModelV3<ArrayList<CandidateDetailResponse>>> response) {

                            // A successful response replaces the results, copies favorite flags
                            // from matching local rows, and attaches a new adapter. A
                            // non-successful response leaves the previous list and adapter on
                            // screen and only dismisses the dialog.
                            if (response.isSuccessful()) {

                                mCandidatesResult = response.body().getResult()
                                        .getData(new ArrayList<CandidateDetailResponse>());
                                ArrayList<RCandidateEntity> favoriteList = CandidateDBHelper.getInstance(SearchResultActivity.this)
                                        .getAll();

                                for (CandidateDetailResponse model : mCandidatesResult) {

                                    for (RCandidateEntity rCandidate : favoriteList) {

                                        if (model.getUserId().trim().equals(rCandidate.getUserId().trim())) {
                                            model.setFavorite(rCandidate.isFavorite());
                                        }
                                    }

                                }

                                mAdapter = new CandidatesResultAdapter(SearchResultActivity.this,
                                        mCandidatesResult);

                                mRvResult.setAdapter(mAdapter);
                            }

                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(Call<ResponseModelV3<ArrayList<CandidateDetailResponse>>> call, Throwable t) {

                            // On a network failure the list is emptied and shown through a new
                            // adapter, so earlier results disappear.
                            mCandidatesResult.clear();
                            mAdapter = new CandidatesResultAdapter(SearchResultActivity.this,
                                    mCandidatesResult);

                            mRvResult.setAdapter(mAdapter);
                            dismissLoadingDialog();
                        }
                    });
        }

        // The condition panel is expanded after every call, including when only the empty-input
        // dialog was shown, so the filters stay reachable.
        expand(mLayoutCondition);

    }

    private void expand(final View view) {
        // Runs only when the panel is not visible and no animation is in progress. The panel is
        // measured at exactly its parent's width with unbounded height to find its natural height.
        if (view.getVisibility() != View.VISIBLE && isCanAnimation) {
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = view.getMeasuredHeight();

            // Height is set to 1 px before the panel becomes visible, so it does not appear at
            // full height before the first animation frame.
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Height grows as targetHeight times progress. At the last frame it becomes
                    // WRAP_CONTENT, so later content changes can still resize the panel.
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // Duration is the height in dp plus 200 ms, which is one dp per millisecond. For
            // example, 300 px at density 2 is 150 dp, giving 350 ms.
            a.setDuration((long) (targetHeight / view.getContext().getResources().getDisplayMetrics().density) + ANIMATION_SPEED);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Blocks further expand and collapse calls until onAnimationEnd sets the flag
                    // again.
                    isCanAnimation = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isCanAnimation = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(a);
        }
    }

    private void collapse(final View view) {
        // Runs only when the panel is not already GONE and no animation is running. The start
        // height is the last measured height.
        if (view.getVisibility() != View.GONE && isCanAnimation) {
            final int initialHeight = view.getMeasuredHeight();
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        // Shrinks linearly: 240 px at progress 0.25 gives 240 - 60 = 180. At the
                        // last frame the panel becomes GONE instead, so no zero-height frame is
                        // laid out. The height parameter is left at its last value, which expand
                        // overwrites after it measures again.
                        view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
// 1dp/ms
            a.setDuration((long) (initialHeight / view.getContext().getResources().getDisplayMetrics().density) + ANIMATION_SPEED);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Sharing the flag with expand means a collapse in progress also blocks
                    // expansion, and the reverse.
                    isCanAnimation = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isCanAnimation = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(a);
        }
    }
}
