/*
 * Lists the live videos of the candidates stored in the local database. When the view is created
 * and on each swipe refresh, it sends the stored candidates' user ids to the server. A successful
 * response is rebuilt into a single list that holds a heading, the on-plan videos, a second
 * heading and the next-plan videos, and a new adapter is set on it. A failed request only stops
 * the refresh indicator.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.LiveVideosAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.LiveResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabLiveVideosFragment extends BaseFragment {
    private final String TAG = TabLiveVideosFragment.class.getSimpleName();

    private boolean mIsCanClose = true;
    private Listener mListener;

    private LiveVideosAdapter mAdapter;
    private RecyclerView mRvLive;
    private SwipeRefreshLayout mSwipeRefresh;
    private LiveResponse mLiveResult;

    /**
     * Holds heading strings and video items together, hence Object. The adapter separates the two
     * sections using the count passed to it.
     */
    private ArrayList<Object> mListLiveVideo = new ArrayList<>();

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_list, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mSwipeRefresh = view.findViewById(R.id.live_swipe_refresh);
        mRvLive = view.findViewById(R.id.live_rv_live);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvLive.setLayoutManager(layoutManager);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchLive();
            }
        });

    }

    private void initData() {
        fetchLive();
    }

    private void fetchLive() {
        // The candidates are read on every fetch, so candidates stored after the view opened are
        // included in the next refresh.
        ArrayList<RCandidateEntity> listCandRealm = CandidateDBHelper.getInstance(getActivity()).getAll();
        ArrayList<String> listCand = new ArrayList<>();
        for (RCandidateEntity candidate : listCandRealm) {
            listCand.add(candidate.getUserId());
        }

        // Comma-separated list of candidate user ids
        StringBuilder userIds = new StringBuilder();
        // Joins the ids with commas and no trailing comma: ids 12, 34 and 56 become 12,34,56.
        for (String userId : listCand) {
            if (userIds.length() > 0) userIds.append(',');
            userIds.append(userId);
        }
        Call<ResponseModelV3<LiveResponse>> liveCaller =
                ApiUtils.getApiJsonService().fetchLiveVideos(userIds.toString());
        liveCaller.enqueue(new Callback<ResponseModelV3<LiveResponse>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<LiveResponse>> call, Response<ResponseModelV3<LiveResponse>> response) {
                if (response.isSuccessful()) {
                    ResponseModelV3<LiveResponse> item = response.body();
                    // The parsed result replaces the previous one before the list is rebuilt.
                    mLiveResult = item.getResult().getData(new LiveResponse());

                    handleLiveData();
                }
                // The indicator stops for both successful and unsuccessful HTTP responses.
                mSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ResponseModelV3<LiveResponse>> call, Throwable t) {
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }


    private void handleLiveData() {
        mListLiveVideo.clear();
        mListLiveVideo.add(getString(R.string.live_videos_on_plan_title));
        mListLiveVideo.addAll(mLiveResult.getOnPlan());


        // Counts one heading plus the on-plan videos. With 3 on-plan videos it is 4, which is the
        // index of the next-plan heading.
        int onAirLength = mListLiveVideo.size();

        mListLiveVideo.add(getString(R.string.live_videos_next_plan_title));
        mListLiveVideo.addAll(mLiveResult.getNextPlan());


        // A new adapter is created on every refresh instead of updating the existing one.
        mAdapter = new LiveVideosAdapter(mListLiveVideo, onAirLength);
        mRvLive.setAdapter(mAdapter);
    }

    /**
     * mIsCanClose is never changed after it is declared, so this always returns true.
     */
    public boolean isCanClose() {
        return mIsCanClose;
    }

    public void onBackPress() {

    }

    /**
     * A host can register an implementation through setListener.
     */
    public interface Listener {
        void OnClose();
    }

}
