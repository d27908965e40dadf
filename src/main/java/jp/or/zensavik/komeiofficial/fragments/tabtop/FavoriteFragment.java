/*
 * Lists the user's favorite candidates, grouped into sections fetched from the server. getFavorite
 * runs at view creation, on pull-to-refresh, and when onActivityResult sees request code 1001 with
 * RESULT_OK. It turns the locally stored favorites into six comma-joined id strings and sends them
 * to the getFavorite API. On success, initCandidatesData flattens three returned groups into
 * header strings followed by candidate rows, copies the stored favorite flags onto the rows, and
 * installs a new adapter. The search button opens SearchResultActivity with the trimmed keyword,
 * or shows an alert when the keyword is empty.
 */
package jp.or.zensavik.komeiofficial.fragments.tabtop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.SearchResultActivity;
import jp.or.zensavik.komeiofficial.adapters.CandidatesFavoriteAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.common.KeyboardHelper;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.models.response.GroupCandidatesResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FavoriteFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mRecyclerViewCandidates;
    private EditText mEtSearch;
    private Button mBtnSearch;

    private CandidatesFavoriteAdapter mAdapter;
    /**
     * Holds the last successful response; a failed request leaves the previous value in place.
     */
    private GroupCandidatesResponse mGroupCandidates;
    /**
     * Holds a mixed list in which String entries are section headers and CandidateDetailResponse
     * entries are rows; the adapter receives this same list instance.
     */
    private ArrayList<Object> mRecyclerViewCandidatesData = new ArrayList<>();

    /**
     * These six id strings are rebuilt from the local store on each getFavorite call, one per
     * stored group type 1 to 6, and they are the request parameters.
     */
    private String paramIdStringGroup1, paramIdStringGroup2, paramIdStringGroup3, paramIdStringGroup4,
            paramIdStringGroup5, paramIdStringFavorite;

    public FavoriteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        initView(rootView);
        // Must run after initView, because getFavorite uses mSwipeContainer right away.
        initData();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 1001 is the request code used when the search screen is started below.
            case 1001:
                try {
                    getFavorite();
                } catch (Exception ignored) {
                }
                break;
        }
    }

    private void initView(View view) {
        mBtnSearch = view.findViewById(R.id.favorite_btn_search);
        mEtSearch = view.findViewById(R.id.favorite_et_search);
        mRecyclerViewCandidates = view.findViewById(R.id.favorite_rv_candidates);
        mSwipeContainer = view.findViewById(R.id.favorite_swipe_container);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewCandidates.setLayoutManager(layoutManager);

        // Draws the divider_candidate drawable between the vertical rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.divider_candidate));
        mRecyclerViewCandidates.addItemDecoration(dividerItemDecoration);

        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same full reload, and the indicator is switched off on
                // every outcome of the request.
                getFavorite();
            }
        });

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before either branch, so it also closes when the
                // empty-keyword alert appears.
                KeyboardHelper.hideKeyboard(getActivity());
                String keyword = mEtSearch.getText().toString().trim();
                // Whitespace-only input counts as empty, because the text was trimmed above.
                if (!keyword.isEmpty()) {
                    Intent intentSearchResult = new Intent(getActivity(), SearchResultActivity.class);
                    intentSearchResult.putExtra("SEARCH_RESULT_KEYWORD", keyword);
                    // Started through the host activity with code 1001, the same code
                    // onActivityResult checks.
                    getActivity().startActivityForResult(intentSearchResult, 1001);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.search_message_dialog_value_empty))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.diaolog_button_ok), new DialogInterface.OnClickListener() {
                                // The OK listener is empty; pressing it only closes the alert.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initData() {
        getFavorite();
    }

    /**
     * Reads every stored favorite and buckets its user id by getTypeGroup, 1 to 6; any other group
     * value is dropped. Each bucket is joined with commas in store order, and an empty bucket
     * yields "". For example, group 2 ids "12" and "40" give paramIdStringGroup2 = "12,40".
     */
    private void getStringIdParam() {
        //get all list candidate favorite
        ArrayList<RCandidateEntity> listFavoriteData = CandidateDBHelper.getInstance(getActivity()).getAll();
        ArrayList<String> mListFavorite1 = new ArrayList<>();
        ArrayList<String> mListFavorite2 = new ArrayList<>();
        ArrayList<String> mListFavorite3 = new ArrayList<>();
        ArrayList<String> mListFavorite4 = new ArrayList<>();
        ArrayList<String> mListFavorite5 = new ArrayList<>();
        ArrayList<String> mListFavorite6 = new ArrayList<>();
        for (RCandidateEntity favoriteData : listFavoriteData) {
            switch (favoriteData.getTypeGroup()) {
                case 1:
                    mListFavorite1.add(favoriteData.getUserId());
                    break;
                case 2:
                    mListFavorite2.add(favoriteData.getUserId());
                    break;
                case 3:
                    mListFavorite3.add(favoriteData.getUserId());
                    break;
                case 4:
                    mListFavorite4.add(favoriteData.getUserId());
                    break;
                case 5:
                    mListFavorite5.add(favoriteData.getUserId());
                    break;
                case 6:
                    mListFavorite6.add(favoriteData.getUserId());
                    break;
            }
        }

        StringBuilder idsGroup1 = new StringBuilder();
        for (String userId : mListFavorite1) {
            // A comma goes only before the second and later ids, so the string has no leading or
            // trailing comma.
            if (idsGroup1.length() > 0) {
                idsGroup1.append(',');
            }
            idsGroup1.append(userId);
        }
        paramIdStringGroup1 = idsGroup1.toString();

        StringBuilder idsGroup2 = new StringBuilder();
        for (String userId : mListFavorite2) {
            if (idsGroup2.length() > 0) {
                idsGroup2.append(',');
            }
            idsGroup2.append(userId);
        }
        paramIdStringGroup2 = idsGroup2.toString();

        StringBuilder idsGroup3 = new StringBuilder();
        for (String userId : mListFavorite3) {
            if (idsGroup3.length() > 0) {
                idsGroup3.append(',');
            }
            idsGroup3.append(userId);
        }
        paramIdStringGroup3 = idsGroup3.toString();

        StringBuilder idsGroup4 = new StringBuilder();
        for (String userId : mListFavorite4) {
            if (idsGroup4.length() > 0) {
                idsGroup4.append(',');
            }
            idsGroup4.append(userId);
        }
        paramIdStringGroup4 = idsGroup4.toString();

        StringBuilder idsGroup5 = new StringBuilder();
        for (String userId : mListFavorite5) {
            if (idsGroup5.length() > 0) {
                idsGroup5.append(',');
            }
            idsGroup5.append(userId);
        }
        paramIdStringGroup5 = idsGroup5.toString();

        StringBuilder idsFavorite = new StringBuilder();
        for (String userId : mListFavorite6) {
            if (idsFavorite.length() > 0) {
                idsFavorite.append(',');
            }
            idsFavorite.append(userId);
        }
        paramIdStringFavorite = idsFavorite.toString();
    }

    private void getFavorite() {
        // Only a successful response reaches initCandidatesData, which turns the refresh
        // indicator off; a failed request turns it off itself and keeps the rows shown.
        mSwipeContainer.setRefreshing(true);
        paramIdStringGroup1 = paramIdStringGroup2 = paramIdStringGroup3 = paramIdStringGroup4 = paramIdStringGroup5 =
                paramIdStringFavorite = "";

        // The ids come from the local store on each call, so favorites added or removed elsewhere
        // are reflected on the next reload.
        getStringIdParam();

        // The order of the arguments matters: groups 1 to 5, then the favorite group, and an empty
        // group is sent as "".
        ApiUtils.getApiJsonService().getFavorite(paramIdStringGroup1, paramIdStringGroup2, paramIdStringGroup3, paramIdStringGroup4, paramIdStringGroup5,
                paramIdStringFavorite)
                .enqueue(new Callback<ResponseModelV3<GroupCandidatesResponse>>() {
                    @Override
                    public void onResponse(Call<ResponseModelV3<GroupCandidatesResponse>> call, Response<ResponseModelV3<GroupCandidatesResponse>> response) {
                        // response.body() is read only for a successful HTTP status.
                        if (response.isSuccessful()) {
                            mGroupCandidates = response.body().getResult().getData(new GroupCandidatesResponse());
                            // Cleared right before the new rows are added and the adapter is
                            // replaced, so a reload does not append the previous rows again.
                            mRecyclerViewCandidatesData.clear();
                            initCandidatesData();
                        } else {
                            mSwipeContainer.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModelV3<GroupCandidatesResponse>> call, Throwable t) {
                        Timber.e(t, "getFavorite_onFailure");
                        mSwipeContainer.setRefreshing(false);
                    }
                });
    }

    /**
     * Adds, for group 4, group 5 and the favorite group in turn, the trimmed group name as a
     * header followed by each user tagged with type 4, 5 or 6. Headers are added even for empty
     * groups. For example, two users in group 4, none in group 5 and one favorite give [name4, u,
     * u, name5, nameFav, u], six entries.
     */
    private void initCandidatesData() {
        // With no response data, no rows are added, but the adapter is still replaced with the
        // cleared list, so the screen shows an empty list.
        if (mGroupCandidates != null) {
            mRecyclerViewCandidatesData.add(mGroupCandidates.getGroup4().getName().trim());
            for (CandidateDetailResponse item : mGroupCandidates.getGroup4().getListUser()) {
                item.setType(4);
                mRecyclerViewCandidatesData.add(item);
            }
            mRecyclerViewCandidatesData.add(mGroupCandidates.getGroup5().getName().trim());
            for (CandidateDetailResponse item : mGroupCandidates.getGroup5().getListUser()) {
                item.setType(5);
                mRecyclerViewCandidatesData.add(item);
            }
            mRecyclerViewCandidatesData.add(mGroupCandidates.getGroupFavorite().getName().trim());
            for (CandidateDetailResponse item : mGroupCandidates.getGroupFavorite().getListUser()) {
                item.setType(6);
                mRecyclerViewCandidatesData.add(item);
            }
        }
        // Each row's trimmed user id is compared with every stored entry; if several stored
        // entries share an id, the last match decides the favorite flag.
        ArrayList<RCandidateEntity> listCandidateFavorite =
                CandidateDBHelper.getInstance(getActivity()).getAll();
        for (Object item : mRecyclerViewCandidatesData) {
            if (item instanceof CandidateDetailResponse) {
                for (RCandidateEntity itemFavorite : listCandidateFavorite) {
                    if (((CandidateDetailResponse) item).getUserId().trim()
                            .equals(itemFavorite.getUserId().trim())) {
                        ((CandidateDetailResponse) item)
                                .setFavorite(itemFavorite.isFavorite());
                    }
                }
            }
        }

        // A new adapter over the rebuilt list is installed on every successful load, and only then
        // is the refresh indicator turned off.
        mAdapter = new CandidatesFavoriteAdapter(getActivity(), mRecyclerViewCandidatesData);
        mRecyclerViewCandidates.setAdapter(mAdapter);
        mSwipeContainer.setRefreshing(false);
    }


}
