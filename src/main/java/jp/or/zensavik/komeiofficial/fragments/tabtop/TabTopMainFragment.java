/*
 * Shows a top screen with up to three banner images from a JSON API and one list of social posts,
 * sorted together in a RecyclerView. The posts come from Facebook and Twitter for each candidate
 * stored in the local database. onCreateView builds the views, then initData starts the banner
 * request and getSns, and a swipe-to-refresh repeats both. getSns records how many callbacks to
 * expect, two per candidate. Each Facebook or Twitter path then adds one to a shared counter and
 * calls checkPostEmpty, which loads a default Twitter feed if every path has answered with no
 * posts. A Facebook token within five days of expiry is first renewed through the candidate's SNS
 * config and saved.
 */
package jp.or.zensavik.komeiofficial.fragments.tabtop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.SearchResultActivity;
import jp.or.zensavik.komeiofficial.activities.WebViewActivity;
import jp.or.zensavik.komeiofficial.adapters.SnsPostsAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.common.KeyboardHelper;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.PostSns;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.AccessTokenFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.ConfigKomeitoTwitterResponse;
import jp.or.zensavik.komeiofficial.models.response.ImageTopResponse;
import jp.or.zensavik.komeiofficial.models.response.PostFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.PostTwitterResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.models.response.SnsConfigResponse;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TabTopMainFragment extends BaseFragment {

    private Button mBtnSearch;
    private EditText mEtSearch;
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mRvSns;
    /**
     * The three banner slots, filled by showImageTop in list order.
     */
    private ImageView mIvImage1, mIvImage2, mIvImage3;

    /**
     * Rows shown by the SnsPostsAdapter created in initData; every change to this list here is
     * followed by notifyDataSetChanged on that adapter.
     */
    private ArrayList<PostSns> mListPostSns = new ArrayList<>();

    private Listener mListener;
    /**
     * Returned by isCanClose; set to true by removeFragmentView and when popFragment removes the
     * last child back-stack entry.
     */
    private boolean mIsCanClose = true;
    /**
     * Number of counted callbacks expected for the current load, two per stored candidate (one
     * Facebook path, one Twitter path), so three candidates expect 6. getSns adds to it rather
     * than replacing it, so a refresh started before earlier callbacks finish raises the total by
     * the new requests.
     */
    private int mNumberOfSnsPost = 0;
    /**
     * Number of finished Facebook or Twitter paths; each branch of those paths, success or
     * failure, adds exactly one before calling checkPostEmpty.
     */
    private int mNumberOfTimesCalledGetSnsPost = 0;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Sets the close flag and pops at most one entry from this fragment's child back stack.
     */
    public void removeFragmentView() {
        mIsCanClose = true;
        popFragment();
    }

    public boolean isCanClose() {
        return mIsCanClose;
    }

    public void onBackPress() {
    }

    /**
     * Does nothing when the child back stack is empty; when exactly one entry remains, popping it
     * empties the stack, so closing is allowed again.
     */
    private void popFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            if (childFragmentManager.getBackStackEntryCount() == 1) {
                mIsCanClose = true;
            }
            childFragmentManager.popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData uses mSwipeContainer and mRvSns,
        // which are looked up there.
        View root = inflater.inflate(R.layout.fragment_tab_top_main, container, false);
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves focus to the swipe container each time the fragment resumes; the check skips this
        // while initView has not yet set the field.
        if (mSwipeContainer != null) {
            mSwipeContainer.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code passed when the search button starts SearchResultActivity;
        // an OK result reloads only the posts, not the banners.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            //reload SNS
            if (mRvSns != null && mListPostSns != null) {
                // getSns clears the list first, so the reload replaces the posts rather than
                // adding to them.
                getSns();
            }
        }
    }

    private void initView(View view) {
        mBtnSearch = (Button) view.findViewById(R.id.top_btn_search);
        mEtSearch = (EditText) view.findViewById(R.id.top_et_search);
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.top_swipe_container);
        mRvSns = (RecyclerView) view.findViewById(R.id.top_rv_sns);
        mIvImage1 = (ImageView) view.findViewById(R.id.top_iv_image_1);
        mIvImage2 = (ImageView) view.findViewById(R.id.top_iv_image_2);
        mIvImage3 = (ImageView) view.findViewById(R.id.top_iv_image_3);

        // A pull reloads banners and posts together; the spinner is switched off by the SNS
        // callbacks, not here.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getImageTop();
                getSns();
            }
        });

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(getActivity());

                // Trimming makes input such as "   " count as empty, so the dialog is shown
                // instead of a search.
                String keyword = mEtSearch.getText().toString().trim();
                if (!keyword.isEmpty()) {
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    intent.putExtra("SEARCH_RESULT_KEYWORD", keyword);
                    // Started with request code 1001 so that an OK result reaches the reload in
                    // onActivityResult.
                    getActivity().startActivityForResult(intent, 1001);
                } else {
                    // The dialog cannot be cancelled by tapping outside, so the user must press
                    // OK; the empty OK handler only lets the builder's default dismissal close it.
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.search_message_dialog_value_empty))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.diaolog_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
                }
            }
        });
    }

    private void initData() {
        // The spinner shows before any request starts and is turned off by the first SNS callback
        // to answer.
        mSwipeContainer.setRefreshing(true);
        // The adapter and layout manager must be set before getSns, which calls
        // mRvSns.getAdapter().notifyDataSetChanged().
        final SnsPostsAdapter adapter = new SnsPostsAdapter(mListPostSns);
        mRvSns.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvSns.setLayoutManager(linearLayoutManager);

        getImageTop();

        getSns();
    }

    private void getImageTop() {
        // On a failed request the banners keep whatever state they already had; only a successful
        // response redraws them.
        ApiUtils.getApiJsonService().getImageTop().enqueue(new Callback<ResponseModelV3<ArrayList<ImageTopResponse>>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<ArrayList<ImageTopResponse>>> call, Response<ResponseModelV3<ArrayList<ImageTopResponse>>> response) {
                if (response.isSuccessful()) {
                    showImageTop(response.body().getResult().getData(new ArrayList<ImageTopResponse>()));
                }
            }

            @Override
            public void onFailure(Call<ResponseModelV3<ArrayList<ImageTopResponse>>> call, Throwable t) {
            }
        });
    }

    private void showImageTop(final ArrayList<ImageTopResponse> listImageTop) {
        // All three slots are hidden first, so slots from an earlier, longer list do not linger;
        // an empty list or one with more than three items matches no case and leaves all three
        // hidden.
        mIvImage1.setVisibility(View.GONE);
        mIvImage2.setVisibility(View.GONE);
        mIvImage3.setVisibility(View.GONE);

        switch (listImageTop.size()) {
            case 1:
                mIvImage1.setVisibility(View.VISIBLE);
                // The image path from the response is appended to a fixed host to form the full
                // image URL.
                LoadImageHelper.loadImage(getActivity(), "https://hp.party.example/" + listImageTop.get(0).getImage(), mIvImage1, false);

                // Each click listener reads the list captured by this call, so a slot opens the
                // URL of the latest load in WebViewActivity.
                mIvImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("WebViewActivity_URL", listImageTop.get(0).getUrl());
                        getActivity().startActivity(intent);
                    }
                });
                break;

            case 2:
                mIvImage1.setVisibility(View.VISIBLE);
                LoadImageHelper.loadImage(getActivity(), "https://hp.party.example/" + listImageTop.get(0).getImage(), mIvImage1, false);
                mIvImage2.setVisibility(View.VISIBLE);
                LoadImageHelper.loadImage(getActivity(), "https://hp.party.example/" + listImageTop.get(1).getImage(), mIvImage2, false);
                // INVISIBLE rather than GONE keeps the third slot's space in the layout when only
                // two banners exist.
                mIvImage3.setVisibility(View.INVISIBLE);

                mIvImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("WebViewActivity_URL", listImageTop.get(0).getUrl());
                        getActivity().startActivity(intent);
                    }
                });

                mIvImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("WebViewActivity_URL", listImageTop.get(1).getUrl());
                        getActivity().startActivity(intent);
                    }
                });
                break;

            // Same as the two-banner case, with the third slot also loaded and clickable.
            case 3:
                mIvImage1.setVisibility(View.VISIBLE);
                LoadImageHelper.loadImage(getActivity(), "https://hp.party.example/" + listImageTop.get(0).getImage(), mIvImage1, false);
                mIvImage2.setVisibility(View.VISIBLE);
                LoadImageHelper.loadImage(getActivity(), "https://hp.party.example/" + listImageTop.get(1).getImage(), mIvImage2, false);
                mIvImage3.setVisibility(View.VISIBLE);
                LoadImageHelper.loadImage(getActivity(), "https://hp.party.example/" + listImageTop.get(2).getImage(), mIvImage3, false);

                mIvImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("WebViewActivity_URL", listImageTop.get(0).getUrl());
                        getActivity().startActivity(intent);
                    }
                });

                mIvImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("WebViewActivity_URL", listImageTop.get(1).getUrl());
                        getActivity().startActivity(intent);
                    }
                });

                mIvImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("WebViewActivity_URL", listImageTop.get(2).getUrl());
                        getActivity().startActivity(intent);
                    }
                });
                break;
        }
    }

    private void getSns() {
        // Old posts are removed and the view notified before any new request, so stale posts never
        // mix with new ones.
        mListPostSns.clear();
        mRvSns.getAdapter().notifyDataSetChanged();
        ArrayList<RCandidateEntity> listCandidate = CandidateDBHelper.getInstance(getActivity()).getAll();
        // Expects one Facebook and one Twitter callback per candidate; two candidates add 4.
        mNumberOfSnsPost += listCandidate.size() * 2;

        if (!listCandidate.isEmpty()) {
            for (RCandidateEntity candidate : listCandidate) {
                //check and fetch SNS
                //check facebook token
                long now = Calendar.getInstance().getTimeInMillis();
                long deltaTime = candidate.getExpireFacebook() - now;
                // 5 * 24 * 3600 * 1000 = 432,000,000 ms, five days, which still fits in an int. A
                // token expiring within five days, or already expired (negative delta), takes the
                // renewal path.
                if (deltaTime <= 5 * 24 * 3600 * 1000) {
                    //get facebook SNS config
                    getCandidateSnsConfigs(candidate);
                } else {
                    fetchSnsPostsFacebook(candidate);
                }

                Timber.d("getSns: id: " + candidate.getUserId());
                // Each candidate's Twitter posts are added with isClearData false, so they
                // accumulate with the other candidates' posts.
                fetchSnsPostsTwitter(candidate.getConsumerKeyTwitter(),
                    candidate.getConsumerSecretTwitter(),
                    candidate.getTokenTwitter(),
                    candidate.getTokenSecretTwitter(), false);
            }
        } else {
            // With no candidates, nothing is added to the expected count, and the default feed is
            // loaded directly.
            fetchSnsPostsKomeitoTwitter();
        }
    }

    /**
     * Renews one candidate's Facebook token from its server-side SNS config; every ending of this
     * path either counts itself once or hands off to refreshTokenFacebook, which does.
     */
    private void getCandidateSnsConfigs(final RCandidateEntity candidate) {
        if (!candidate.getUserId().isEmpty()) {
            // Captured before the asynchronous call so the rebuilt candidate keeps its group and
            // favourite flag, which the config response does not supply.
            final int typeGroup = candidate.getTypeGroup();
            final boolean isFavorite = candidate.isFavorite();

            ApiUtils.getApiJsonService().getSnsConfigs(candidate.getUserId()).enqueue(new Callback<ResponseModelV3<ArrayList<SnsConfigResponse>>>() {
                @Override
                public void onResponse(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Response<ResponseModelV3<ArrayList<SnsConfigResponse>>> response) {
                    if (response.isSuccessful()) {
                        ArrayList<SnsConfigResponse> listConfig = response.body().getResult().getData(new ArrayList<SnsConfigResponse>());
                        if (!listConfig.isEmpty()) {
                            // Only the first config in the list is used. An empty list starts no
                            // further request, so it counts as finished.
                            SnsConfigResponse snsConfigResponse = listConfig.get(0);

                            refreshTokenFacebook(snsConfigResponse, typeGroup, isFavorite);
                        } else {
                            mNumberOfTimesCalledGetSnsPost++;
                            checkPostEmpty();
                        }
                    } else {
                        mNumberOfTimesCalledGetSnsPost++;
                        checkPostEmpty();
                    }
                }

                @Override
                public void onFailure(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Throwable t) {
                    Timber.e(t, "TabTopMainFragment_getCandidateSnsConfigs_onFailure");
                    mNumberOfTimesCalledGetSnsPost++;
                    checkPostEmpty();
                }
            });
        } else {
            // No user id means no Facebook request, so the path counts as finished at once.
            mNumberOfTimesCalledGetSnsPost++;
            checkPostEmpty();
        }
    }

    /**
     * Requests a Facebook access token using the code, client id and redirect URI from the config,
     * then saves a fresh candidate and loads its posts.
     */
    private void refreshTokenFacebook(final SnsConfigResponse snsConfigResponse, final int typeGroup, final boolean isFavorite) {
        ApiUtils.getApiJsonService()
            .getTokenFacebookFromCode(
                snsConfigResponse.getFacebook().getCode(),
                snsConfigResponse.getFacebook().getClientId(),
                snsConfigResponse.getFacebook().getRedirectUri())
            .enqueue(new Callback<AccessTokenFacebookResponse>() {
                @Override
                public void onResponse(Call<AccessTokenFacebookResponse> call, Response<AccessTokenFacebookResponse> response) {
                    if (response.isSuccessful()) {
                        AccessTokenFacebookResponse data = response.body();
                        long timeExpire = Calendar.getInstance().getTimeInMillis();
                        // expiresIn is in seconds; for example 5,184,000 s gives now +
                        // 5,184,000,000 ms. The long literal keeps the product in long arithmetic.
                        timeExpire += data.getExpiresIn() * 1000L;
                        // The candidate is rebuilt from the config response, Twitter credentials
                        // included, plus the new token and expiry.
                        RCandidateEntity candidate = new RCandidateEntity(
                            snsConfigResponse.getUserId(),
                            typeGroup,
                            isFavorite,
                            snsConfigResponse.getFacebook().getFbUid(),
                            snsConfigResponse.getFacebook().getClientId(),
                            snsConfigResponse.getFacebook().getRedirectUri(),
                            data.getAccessToken(),
                            timeExpire,
                            snsConfigResponse.getTwitter().getConsumerKey(),
                            snsConfigResponse.getTwitter().getConsumerSecret(),
                            snsConfigResponse.getTwitter().getToken(),
                            snsConfigResponse.getTwitter().getTokenSecret());

                        // Saved before the posts are fetched, so the next getSns sees the new
                        // expiry and skips renewal; the counted step happens inside
                        // fetchSnsPostsFacebook.
                        CandidateDBHelper.getInstance(getActivity()).add(candidate);
                        fetchSnsPostsFacebook(candidate);
                    } else {
                        mNumberOfTimesCalledGetSnsPost++;
                        checkPostEmpty();
                    }
                }

                @Override
                public void onFailure(Call<AccessTokenFacebookResponse> call, Throwable t) {
                    Timber.e(t, "TabTopMainFragment_refreshTokenFacebook_onFailure");
                    mNumberOfTimesCalledGetSnsPost++;
                    checkPostEmpty();
                }
            });
    }

    /**
     * Loads a candidate's Facebook posts with its stored token and merges them into the shared
     * list.
     */
    private void fetchSnsPostsFacebook(final RCandidateEntity candidate) {
        ApiUtils.getApiJsonService().getPostFromFacebook(candidate.getTokenFacebook()).enqueue(new Callback<PostFacebookResponse>() {
            @Override
            public void onResponse(Call<PostFacebookResponse> call, Response<PostFacebookResponse> response) {
                if (response.isSuccessful()) {
                    PostFacebookResponse postFacebookResponse = response.body();
                    ArrayList<PostSns> listPostSns = new PostSns().getPostsFacebook(postFacebookResponse);
                    mListPostSns.addAll(listPostSns);

                    // The whole merged list is re-sorted by PostSns's natural order, so posts from
                    // all sources interleave however the callbacks arrive.
                    Collections.sort(mListPostSns);
                    mRvSns.getAdapter().notifyDataSetChanged();
                }
                // Whichever SNS callback answers first turns off the refresh spinner.
                mSwipeContainer.setRefreshing(false);
                mNumberOfTimesCalledGetSnsPost++;
                checkPostEmpty();
            }

            @Override
            public void onFailure(Call<PostFacebookResponse> call, Throwable t) {
                Timber.e(t, "TabTopMainFragment_fetchSnsPostsFacebook_onFailure");
                //set token to empty
                candidate.setTokenFacebook("");
                candidate.setExpireFacebook(Calendar.getInstance().getTimeInMillis());
                CandidateDBHelper.getInstance(getActivity()).add(candidate);

                mSwipeContainer.setRefreshing(false);
                mNumberOfTimesCalledGetSnsPost++;
                checkPostEmpty();
            }
        });
    }

    /**
     * Loads the home timeline for the given Twitter credentials. isClearData true is used by the
     * default feed, which replaces any candidate posts rather than adding to them.
     */
    private void fetchSnsPostsTwitter(String consumerKey, String consumerKeySecret, String token, String tokenSecret, final boolean isClearData) {
        ApiUtils.getApiTwitterService(consumerKey, consumerKeySecret, token, tokenSecret).getPostFromTwitter().enqueue(new Callback<ArrayList<PostTwitterResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PostTwitterResponse>> call, Response<ArrayList<PostTwitterResponse>> response) {
                if (response.isSuccessful()) {
                    if (isClearData) {
                        mListPostSns.clear();
                    }
                    ArrayList<PostSns> listPostSns = new PostSns().getPostsTwitter(response.body());
                    //only get 5 posts
                    if (listPostSns.size() <= 5) {
                        mListPostSns.addAll(listPostSns);
                    } else {
                        for (int i = 0; i < 5; i++) {
                            mListPostSns.add(listPostSns.get(i));
                        }
                    }

                    Collections.sort(mListPostSns);
                    mRvSns.getAdapter().notifyDataSetChanged();
                }
                mSwipeContainer.setRefreshing(false);
                mNumberOfTimesCalledGetSnsPost++;
                checkPostEmpty();
            }

            @Override
            public void onFailure(Call<ArrayList<PostTwitterResponse>> call, Throwable t) {
                Timber.e(t, "TabTopMainFragment_fetchSnsPostsTwitter_onFailure");

                mSwipeContainer.setRefreshing(false);
                mNumberOfTimesCalledGetSnsPost++;
                checkPostEmpty();
            }
        });
    }

    /**
     * Fetches default Twitter credentials from the JSON API and loads that feed with clearing on.
     * This request is not counted itself; only the nested Twitter call adds to the counter.
     */
    private void fetchSnsPostsKomeitoTwitter() {
        ApiUtils.getApiJsonService().getConfigKomeitoTwitter().enqueue(new Callback<ResponseModelV3<ConfigKomeitoTwitterResponse>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<ConfigKomeitoTwitterResponse>> call, Response<ResponseModelV3<ConfigKomeitoTwitterResponse>> response) {
                if (response.isSuccessful()) {
                    ConfigKomeitoTwitterResponse configKomeitoTwitterResponse = response.body().getResult().getData(new ConfigKomeitoTwitterResponse());

                    fetchSnsPostsTwitter(configKomeitoTwitterResponse.getConsumerKeyDefault(),
                        configKomeitoTwitterResponse.getConsumerSecretDefault(),
                        configKomeitoTwitterResponse.getOauthAccessTokenDefault(),
                        configKomeitoTwitterResponse.getOauthAccessTokenSecretDefault(), true);
                }
                // The spinner is turned off here even though the nested Twitter request may still
                // be running.
                mSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ResponseModelV3<ConfigKomeitoTwitterResponse>> call, Throwable t) {
                Timber.e(t, "TabTopMainFragment_fetchSnsPostsKomeitoTwitter_onFailure");
                mSwipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * This runs after each counted callback. Once the finished count reaches the expected count,
     * both counters are reset to zero so the next refresh starts fresh. The default feed is loaded
     * only when candidate requests were expected and no post arrived at all, so the default feed's
     * own answer never loads it again.
     */
    private void checkPostEmpty() {
        // Logs both counters on every counted callback to trace how far the current load has
        // progressed.
        Timber.d("DevLog --------------------------------------");
        Timber.d("DevLog - mNumberOfTimesCalledGetSnsPost: " + mNumberOfTimesCalledGetSnsPost);
        Timber.d("DevLog - mNumberOfSnsPost: " + mNumberOfSnsPost);

        // once every SNS request has answered, fall back to the default feed if nothing was loaded
        if (mNumberOfTimesCalledGetSnsPost >= mNumberOfSnsPost) {
            // With two candidates, mNumberOfSnsPost is 4; after the fourth callback, 4 >= 4, and
            // if the list is still empty the default feed loads. Its Twitter callback later sees 1
            // >= 0 with an expected count of 0, so no further load starts.
            if (mListPostSns.isEmpty() && mNumberOfSnsPost > 0) {
                fetchSnsPostsKomeitoTwitter();
            }
            // Both counters return to zero once all expected callbacks have arrived, so the next
            // getSns counts from a clean state.
            mNumberOfSnsPost = 0;
            mNumberOfTimesCalledGetSnsPost = 0;
        }
    }

    /**
     * Callback type stored through setListener.
     */
    public interface Listener {
        void OnClose();
    }
}
