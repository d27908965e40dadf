/*
 * Holds the candidate screen's data and makes its network calls. fetchCandidatesSelection posts
 * the postcode, stores the returned groups and rebuilds the flat row list from groups 4 and 5,
 * copying stored favorite flags onto matching rows. getCandidateSnsConfigs requests SNS configs
 * for the selected candidates and writes a database entity for each one. For each matching config
 * it also calls getTokenFacebook, which swaps in an access token. Every result comes back
 * asynchronously through the OnExecute callbacks.
 */
package jp.or.zensavik.komeiofficial.activities.candidatesselection;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.AccessTokenFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.models.response.GroupCandidatesResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.models.response.SnsConfigResponse;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CandidatesSelectionModel implements CandidatesSelectionInterface.Datasource {
    /**
     * Null until the first successful fetch.
     */
    private GroupCandidatesResponse mGroupCandidates;
    /**
     * Flat list shown by the adapter: a trimmed group name string followed by that group's
     * candidate rows, first for group 4, then for group 5. The getter returns this same list
     * object, so callers and the adapter see its changes.
     */
    private ArrayList<Object> mRecyclerViewCandidatesData;

    public CandidatesSelectionModel() {
        mRecyclerViewCandidatesData = new ArrayList<>();
    }

    @Override
    public void setGroupCandidates(GroupCandidatesResponse groupCandidates) {
        mGroupCandidates = groupCandidates;
    }

    @Override
    public GroupCandidatesResponse getGroupCandidates() {
        return mGroupCandidates;
    }

    @Override
    public void setRecyclerViewCandidatesData(ArrayList<Object> recyclerViewCandidatesData) {
        // Replaces the list object itself. Later fetches clear and refill whichever list is
        // current at that point.
        mRecyclerViewCandidatesData = recyclerViewCandidatesData;
    }

    @Override
    public ArrayList<Object> getRecyclerViewCandidatesData() {
        return mRecyclerViewCandidatesData;
    }

    /**
     * Error receives a message to show, or null for failures that carry no message.
     */
    interface OnExecute {
        void Success();

        void Error(String err);
    }

    void fetchCandidatesSelection(final Context context, String postcode, final OnExecute onExecute) {
        // Rows are cleared before the request, so the list stays empty during the call and after
        // any failure.
        mRecyclerViewCandidatesData.clear();

        // The postcode is sent unchanged as a plain-text body part.
        RequestBody postcodeBody = RequestBody.create(MediaType.parse("text/plain"), postcode);
        ApiUtils.getApiJsonService().findByPostcode(postcodeBody).enqueue(new Callback<ResponseModelV3<GroupCandidatesResponse>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<GroupCandidatesResponse>> call, Response<ResponseModelV3<GroupCandidatesResponse>> response) {
                // Success depends on the body's message being "OK". Any other message is passed on
                // as the error text shown to the user. An HTTP error has no body, and like a
                // network failure it shows no message.
                if (!response.isSuccessful()) {
                    onExecute.Error(null);
                } else if (response.body().getMessage().equals("OK")) {
                    // The groups are stored before the rows are built, because initCandidatesData
                    // reads them.
                    setGroupCandidates(response.body().getResult().getData(new GroupCandidatesResponse()));
                    initCandidatesData(context);
                    onExecute.Success();
                } else {
                    onExecute.Error(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseModelV3<GroupCandidatesResponse>> call, Throwable t) {
                Timber.e(t, "fetchCandidatesSelection_onFailure");
                onExecute.Error(null);
            }
        });
    }

    /**
     * Builds rows from groups 4 and 5 only. Each group adds its trimmed name, then its candidates
     * tagged with the group number, which checkStart and the stored entity both use. A group with
     * exactly one candidate has that candidate preselected. For example, one candidate in group 4
     * and three in group 5 give rows [name4, c1 selected, name5, c2, c3, c4].
     */
    private void initCandidatesData(Context context) {
        if (mGroupCandidates != null) {
            mRecyclerViewCandidatesData.add(mGroupCandidates.getGroup4().getName().trim());
            if (mGroupCandidates.getGroup4().getListUser().size() == 1) {
                mGroupCandidates.getGroup4().getListUser().get(0).setSelected(true);
            }
            for (CandidateDetailResponse itemGr4 : mGroupCandidates.getGroup4().getListUser()) {
                itemGr4.setType(4);
                mRecyclerViewCandidatesData.add(itemGr4);
            }
            mRecyclerViewCandidatesData.add(mGroupCandidates.getGroup5().getName().trim());
            if (mGroupCandidates.getGroup5().getListUser().size() == 1) {
                mGroupCandidates.getGroup5().getListUser().get(0).setSelected(true);
            }
            for (CandidateDetailResponse itemGr5 : mGroupCandidates.getGroup5().getListUser()) {
                itemGr5.setType(5);
                mRecyclerViewCandidatesData.add(itemGr5);
            }

            // Every stored entity is compared with every row by trimmed user id, and each match
            // copies the stored favorite flag onto the row. If several stored entities match one
            // row, the last one wins.
            ArrayList<RCandidateEntity> listFavorite = CandidateDBHelper.getInstance(context).getAll();
            for (Object object : mRecyclerViewCandidatesData) {
                if (object instanceof CandidateDetailResponse) {
                    for (RCandidateEntity item : listFavorite) {
                        if (((CandidateDetailResponse) object).getUserId().trim().equals(item.getUserId().trim())) {
                            ((CandidateDetailResponse) object).setFavorite(item.isFavorite());
                        }
                    }
                }
            }
        }
    }

    void getCandidateSnsConfigs(final Context context, final ArrayList<CandidateDetailResponse> listCandidates, final OnExecute onExecute) {
        // Each completed config/candidate pair adds one element. Success fires once every pair has
        // been counted.
        final ArrayList<String> countSuccess = new ArrayList<>();
        ArrayList<String> listUserId  = new ArrayList<>();
        for (CandidateDetailResponse item : listCandidates) {
            listUserId.add(item.getUserId());
        }
        // The selected ids are joined with commas into a single query string; for example, ids 12
        // and 34 give "12,34".
        StringBuilder userIds = new StringBuilder();
        for (String item : listUserId) {
            if(userIds.length() > 0) {
                userIds.append(',');
            }
            userIds.append(item);
        }

        ApiUtils.getApiJsonService().getSnsConfigs(userIds.toString()).enqueue(new Callback<ResponseModelV3<ArrayList<SnsConfigResponse>>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Response<ResponseModelV3<ArrayList<SnsConfigResponse>>> response) {
                if (response.isSuccessful()) {
                    ArrayList<SnsConfigResponse> result = response.body().getResult().getData(new ArrayList<SnsConfigResponse>());
                    // Each candidate is first stored with blank SNS fields, so one that has no
                    // config, or whose result is empty, still exists locally; a config's entity
                    // replaces it below.
                    for (CandidateDetailResponse item : listCandidates) {
                        getCandidateSnsConfigsFail(context, item.getUserId(), item, null);
                    }
                    // Each config is compared with every candidate. A non-matching pair counts at
                    // once, while a matching pair counts when its token call returns. For example,
                    // 2 candidates and 2 configs give 4 pairs, and Success fires when the count
                    // reaches 4.
                    if (!result.isEmpty()) {
                        for (SnsConfigResponse item : result) {
                            for (CandidateDetailResponse candidate : listCandidates) {
                                // Ids are compared exactly here, unlike the trimmed comparison
                                // used in initCandidatesData.
                                if (item.getUserId().equals(candidate.getUserId())) {
                                    getTokenFacebook(context, item, candidate, new OnExecute() {
                                        @Override
                                        public void Success() {
                                            countSuccess.add("");
                                            // getTokenFacebook calls Success on a good response,
                                            // on an HTTP error and on a failure. Each matching
                                            // pair therefore counts exactly once, and whichever
                                            // pair finishes last triggers completion.
                                            if (countSuccess.size() == result.size() * listCandidates.size()) {
                                                onExecute.Success();
                                            }
                                        }
                                        @Override
                                        public void Error(String err) {

                                        }
                                    });
                                } else {
                                    countSuccess.add("");
                                    if (countSuccess.size() == result.size() * listCandidates.size()) {
                                        onExecute.Success();
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty result completes at once, keeping the blank entities written
                        // above.
                        onExecute.Success();
                    }
                } else {
                    // An HTTP error, too, stores each candidate with blank SNS fields.
                    for (CandidateDetailResponse item : listCandidates) {
                        getCandidateSnsConfigsFail(context, item.getUserId(), item, null);
                    }
                    // Reports success anyway, so the start flow moves on with blank SNS entries.
                    onExecute.Success();
                }
            }

            @Override
            public void onFailure(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Throwable t) {
                Timber.e(t,"CandidatesSelectionModel_getCandidateSnsConfigs_onFailure");
                // A network failure is handled like an HTTP error: every candidate gets a blank
                // entity and success is still reported.
                for (CandidateDetailResponse item : listCandidates) {
                    getCandidateSnsConfigsFail(context, item.getUserId(), item, null);
                }
                onExecute.Success();
            }
        });
    }

    /**
     * Exchanges the config's Facebook code, client id and redirect URI for an access token. It
     * then stores an entity holding the config's Facebook and Twitter fields, that token and its
     * expiry time. On an HTTP error or failure it stores the config's fields with an empty token
     * instead. In every outcome it calls Success, so the caller's count always advances.
     */
    private void getTokenFacebook(final Context context, final SnsConfigResponse snsConfigResponse, final CandidateDetailResponse user, final OnExecute onExecute) {
        ApiUtils.getApiJsonService().getTokenFacebookFromCode(
                snsConfigResponse.getFacebook().getCode(),
                snsConfigResponse.getFacebook().getClientId(),
                snsConfigResponse.getFacebook().getRedirectUri()).enqueue(new Callback<AccessTokenFacebookResponse>() {

            @Override
            public void onResponse(Call<AccessTokenFacebookResponse> call, Response<AccessTokenFacebookResponse> response) {
                if (response.isSuccessful()) {
                    AccessTokenFacebookResponse result = response.body();
                    // expiresIn is treated as seconds from now, and the 1000L factor keeps the
                    // multiplication in long arithmetic. For example, 3600 gives the current time
                    // plus 3,600,000 ms.
                    long timeExpire = Calendar.getInstance().getTimeInMillis() + (result.getExpiresIn() * 1000L);

                    RCandidateEntity entity = new RCandidateEntity(snsConfigResponse.getUserId(),
                            user.getType(),
                            user.isFavorite(),
                            snsConfigResponse.getFacebook().getFbUid(),
                            snsConfigResponse.getFacebook().getClientId(),
                            snsConfigResponse.getFacebook().getRedirectUri(),
                            result.getAccessToken(),
                            timeExpire,
                            snsConfigResponse.getTwitter().getConsumerKey(),
                            snsConfigResponse.getTwitter().getConsumerSecret(),
                            snsConfigResponse.getTwitter().getToken(),
                            snsConfigResponse.getTwitter().getTokenSecret());
                    CandidateDBHelper.getInstance(context).add(entity);
                    onExecute.Success();
                } else {
                    getCandidateSnsConfigsFail(context, snsConfigResponse.getUserId(), user, snsConfigResponse);
                    onExecute.Success();
                }
            }

            @Override
            public void onFailure(Call<AccessTokenFacebookResponse> call, Throwable t) {
                Timber.e(t, "CandidatesSelectionModel_getTokenFacebook_onFailure");
                getCandidateSnsConfigsFail(context, snsConfigResponse.getUserId(), user, snsConfigResponse);
                onExecute.Success();
            }
        });
    }

    /**
     * Builds the fallback entity. With no config, every SNS field is empty; with a config, its
     * Facebook and Twitter fields are kept and only the access token is empty. In both cases the
     * expiry time is the current time and the row's type and favorite flag are kept.
     */
    private void getCandidateSnsConfigsFail(Context context, String rUserId, CandidateDetailResponse user, SnsConfigResponse snsConfigResponse) {
        RCandidateEntity entity;
        if (snsConfigResponse == null) {
            entity = new RCandidateEntity(rUserId, user.getType(), user.isFavorite(), "",
                    "", "", "", Calendar.getInstance().getTimeInMillis(), "", "", "", "");
        } else {
            entity = new RCandidateEntity(rUserId, user.getType(), user.isFavorite(), snsConfigResponse.getFacebook().getFbUid(),
                    snsConfigResponse.getFacebook().getClientId(),
                    snsConfigResponse.getFacebook().getRedirectUri(), "", Calendar.getInstance().getTimeInMillis(),
                    snsConfigResponse.getTwitter().getConsumerKey(),
                    snsConfigResponse.getTwitter().getConsumerSecret(),
                    snsConfigResponse.getTwitter().getToken(),
                    snsConfigResponse.getTwitter().getTokenSecret());
        }
        CandidateDBHelper.getInstance(context).add(entity);
    }
}
