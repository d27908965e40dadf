/*
 * Shows candidates near the device's current location, fetched from the server and marked as
 * favourites from the local candidate database. Creating the view shows the loading layout and
 * starts a search. A search checks the location permission, gets the location, calls the nearby
 * API and, on success, replaces the list and builds a new adapter. A denied permission, a null
 * location, a failed call and a finished response all end in hideLoading, so the data layout
 * reappears. When a result with request code 1001 comes back, favourite flags are recomputed from
 * the database, and a child back stack decides whether the tab can be closed.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.CandidatesResultAdapter;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.common.LocationHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TabNearByFragment extends BaseFragment {

    /**
     * False while a child fragment added by addFragment is on the back stack; popping the last
     * entry or calling removeFragmentView sets it back to true, and isCanClose reports it.
     */
    private boolean mIsCanClose = true;
    private LinearLayout mLayoutData;
    private LinearLayout mLayoutLoading;
    /**
     * Null until onCreateView runs initData; cleared at the start of each search and replaced by
     * the server's list on success, so it is empty after a failed search.
     */
    private ArrayList<CandidateDetailResponse> mCandidatesResult;
    private RecyclerView mRvCandidate;
    private CandidatesResultAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void OnClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_by, container, false);
        initView(view);
        initData();

        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Favourite flags are re-synced only for RESULT_OK with request code 1001, and only once a
        // list exists.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (mRvCandidate != null) {
                if (mCandidatesResult != null) {
                    ArrayList<RCandidateEntity> all = CandidateDBHelper.getInstance(getActivity()).getAll();
                    for (CandidateDetailResponse candidateDetailResponse : mCandidatesResult){
                        // The flag is reset first so that a candidate with no matching database
                        // row ends up not favourite; when several rows match after trimming, the
                        // last one wins. Example: server ID " 12 " matches stored "12".
                        candidateDetailResponse.setFavorite(false);
                        for (RCandidateEntity rCandidateEntity : all) {
                            if (candidateDetailResponse.getUserId().trim().equals(rCandidateEntity.getUserId().trim())){
                                candidateDetailResponse.setFavorite(rCandidateEntity.isFavorite());
                            }
                        }
                    }
                    if (mRvCandidate != null && mRvCandidate.getAdapter() != null){
                        mRvCandidate.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A search needs exactly two results, both granted; otherwise hideLoading swaps the
        // loading layout that initView showed for the data layout, leaving the list empty.
        if (requestCode == PermissionChecker.REQUEST_LOCATION_NEARBY) {
            Timber.i("Received response for Location permission request");
            // Check if both requested location permissions have been granted
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                searchNearBy();
            } else {
              hideLoading();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPress() {

    }

    public void fetchData() {
        // Searches again only when the list exists and is empty, for example after a failed or
        // empty search; before onCreateView the list is null and nothing happens.
        if (mCandidatesResult != null && mCandidatesResult.isEmpty()) {
            searchNearBy();
        }
    }

    private void initView(View view) {
        mLayoutData = (LinearLayout) view.findViewById(R.id.near_by_layout_data);
        mLayoutLoading = (LinearLayout) view.findViewById(R.id.near_by_layout_loading);
        mRvCandidate = (RecyclerView) view.findViewById(R.id.near_by_rv_candidates);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.near_by_swipe_refresh);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        mRvCandidate.setLayoutManager(llm);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_candidate));
        mRvCandidate.addItemDecoration(itemDecoration);
        // Starts in the loading state; in the shown code only hideLoading makes the data layout
        // visible.
        mLayoutData.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchNearBy();
            }
        });

    }

    private void initData() {
        mCandidatesResult = new ArrayList<>();
        searchNearBy();
    }

    private void searchNearBy() {
        // Clearing first means a search that fails leaves an empty list, which lets fetchData
        // retry later.
        mCandidatesResult.clear();
        // Without permission only the request is made; the search resumes from
        // onRequestPermissionsResult once both permissions are granted.
        if(PermissionChecker.haveLocalPermission(getActivity())){
            LocationHelper.getCurrentLocation(getActivity(), new LocationHelper.GetCurrentLocationCallback() {
                @Override
                public void onHaveCurrentLocation(Location location) {
                    // With no location no request is sent, and the else branch clears the loading
                    // state with an empty list.
                    if(location!=null){
                        showLoading();
                        // The point is longitude first, then latitude, separated by a comma:
                        // longitude 139.5 and latitude 35.5 give "139.5,35.5".
                        String point =  String.format(""+location.getLongitude()+","+location.getLatitude());
                        ApiUtils.getApiJsonService().searchNearBy(point).enqueue(new Callback<ResponseModelV3<ArrayList<CandidateDetailResponse>>>() {
                            @Override
                            public void onResponse(Call<ResponseModelV3<ArrayList<CandidateDetailResponse>>> call, Response<ResponseModelV3<ArrayList<CandidateDetailResponse>>> response) {
                                if (response.isSuccessful()) {
                                    // The response list replaces the cleared one. Favourite flags
                                    // are copied from database rows that match by trimmed user ID,
                                    // and a candidate without a match keeps the flag it arrived
                                    // with.
                                    mCandidatesResult = response.body().getResult().getData(new ArrayList<CandidateDetailResponse>());
                                    ArrayList<RCandidateEntity> all = CandidateDBHelper.getInstance(getActivity()).getAll();
                                    for (CandidateDetailResponse candidateDetailResponse : mCandidatesResult){
                                        for (RCandidateEntity rCandidateEntity : all) {
                                            if (candidateDetailResponse.getUserId().trim().equals(rCandidateEntity.getUserId().trim())){
                                                candidateDetailResponse.setFavorite(rCandidateEntity.isFavorite());
                                            }
                                        }
                                    }
                                    // Each successful search builds and sets a new adapter rather
                                    // than notifying the old one.
                                    mAdapter = new CandidatesResultAdapter(getActivity(), mCandidatesResult);
                                    mRvCandidate.setAdapter(mAdapter);
                                }
                                // This also runs for unsuccessful HTTP responses, so the loading
                                // layout is taken down after any response.
                                hideLoading();
                            }

                            @Override
                            public void onFailure(Call<ResponseModelV3<ArrayList<CandidateDetailResponse>>> call, Throwable t) {
                                hideLoading();
                            }
                        });
                    }else {
                        hideLoading();
                    }
                }
            });
        }else {
            PermissionChecker.requestLocationNearByPermission(getActivity());
        }
    }

    private void showLoading(){
        if(mSwipeRefresh != null){
            // Stops the swipe spinner, because the full-screen loading layout stands in for it
            // during the request.
            mSwipeRefresh.setRefreshing(false);
        }

        if(mLayoutData != null){
            mLayoutData.setVisibility(View.GONE);
        }

        if (mLayoutLoading != null){
            mLayoutLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading(){
        if(mSwipeRefresh!= null){
            mSwipeRefresh.setRefreshing(false);
        }

        if(mLayoutData != null){
            mLayoutData.setVisibility(View.VISIBLE);
        }

        if(mLayoutLoading != null){
            mLayoutLoading.setVisibility(View.GONE);
        }
    }

    public void removeFragmentView() {
        // Set before popping, so the tab reports closable even when the back stack is already
        // empty.
        mIsCanClose = true;
        popFragment();
    }

    /**
     * Replaces the contents of near_by_frame_layout and records it on the child back stack so
     * popFragment can undo it; until then the tab is not closable.
     */
    private void addFragment(BaseFragment fragment) {
        mIsCanClose = false;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.near_by_frame_layout, fragment);
        transaction.addToBackStack("optional tag");
        transaction.commit();
    }

    private void popFragment() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Popping the last entry returns to the list, so the tab becomes closable again; with
            // more entries left the flag stays false.
            if (manager.getBackStackEntryCount() == 1) {
                mIsCanClose = true;
            }
            manager.popBackStack();
        }
    }

    public boolean isCanClose() {
        return mIsCanClose;
    }
}
