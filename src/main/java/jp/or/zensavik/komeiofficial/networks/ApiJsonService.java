/*
 * Declares the Retrofit endpoints for the app's JSON calls; each method returns a Call that the
 * caller runs with execute or enqueue. Except for the two ResponseBody downloads, Gson maps each
 * body into the named type. Relative paths resolve against the base URL of the Retrofit instance
 * that created the proxy, and annotations holding a full https URL ignore that base. App paths
 * under v2/ are wrapped in ResponseModel, and those under v3/ are wrapped in ResponseModelV3.
 */
package jp.or.zensavik.komeiofficial.networks;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.models.response.AccessTokenFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.models.response.ConfigKomeitoTwitterResponse;
import jp.or.zensavik.komeiofficial.models.response.DangerousPopupResponse;
import jp.or.zensavik.komeiofficial.models.response.DietDistrictResponse;
import jp.or.zensavik.komeiofficial.models.response.GroupCandidatesResponse;
import jp.or.zensavik.komeiofficial.models.response.ImageTopResponse;
import jp.or.zensavik.komeiofficial.models.response.InputPostcodeTitleResponse;
import jp.or.zensavik.komeiofficial.models.response.ListVideoResponse;
import jp.or.zensavik.komeiofficial.models.response.LiveResponse;
import jp.or.zensavik.komeiofficial.models.response.NextVoteResponse;
import jp.or.zensavik.komeiofficial.models.response.PostFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.PostTwitterResponse;
import jp.or.zensavik.komeiofficial.models.response.PrefectureResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModel;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.models.response.SnsConfigResponse;
import jp.or.zensavik.komeiofficial.models.response.TopMenuReponse;
import jp.or.zensavik.komeiofficial.models.response.TopVideoResponse;
import jp.or.zensavik.komeiofficial.models.response.YoutubeInfoResponsev3;
import jp.or.zensavik.komeiofficial.models.response.YoutubeLiveStreamResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiJsonService {

    @GET("v2/menus/top")
    Call<ResponseModel<TopMenuReponse>> getTopMenu();

    @GET("v2/videos/newest")
    Call<ResponseModel<TopVideoResponse>> getTopVideo();

    @GET("v2/votes/next")
    Call<ResponseModel<NextVoteResponse>> getTopVote();

    /**
     * This relative path reaches the timeline only through the proxy from getApiTwitterService,
     * whose client signs each request with OAuth; through the app proxy it would resolve under the
     * app API base.
     */
    @GET("1.1/statuses/user_timeline.json")
    Call<ArrayList<PostTwitterResponse>> getPostFromTwitter();

    /**
     * The full URL overrides the base, and Retrofit appends access_token to the query already
     * written in the annotation; the fields string asks for at most five posts.
     */
    @GET("https://graph.facebook.com/v3.1/me?fields=id,name,posts.limit(5){created_time,message,full_picture,link,type,source}")
    Call<PostFacebookResponse> getPostFromFacebook(@Query("access_token") String access_token);

    @GET("v3/user/sns")
    Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> getSnsConfigs(@Query("id") String id);

    @GET("v3/user/detail")
    Call<ResponseModelV3<CandidateDetailResponse>> fetchCandidateDetail(@Query("id") String id);

    @GET("v3/user/gettitle")
    Call<ResponseModelV3<InputPostcodeTitleResponse>> getInputPostcodeTitle();

    /**
     * Sent as multipart form data with a single part named postcode, so the caller has to wrap the
     * value in a RequestBody.
     */
    @Multipart
    @POST("v3/user/find_by_postcode")
    Call<ResponseModelV3<GroupCandidatesResponse>> findByPostcode(@Part("postcode") RequestBody postcode);

    @GET("v3/dangerflag")
    Call<ResponseModelV3<DangerousPopupResponse>> fetchDangerousPopup(@Query("post_code") String postcode);

    @GET("v3/prefecture/list")
    Call<ResponseModelV3<ArrayList<PrefectureResponse>>> getPrefecture();

    @GET("v3/diet-district/list")
    Call<ResponseModelV3<ArrayList<DietDistrictResponse>>> getDietDistrict(@Query("prefecture_id") String prefectureId);

    @GET("v3/user/search")
    Call<ResponseModelV3<ArrayList<CandidateDetailResponse>>> search(@Query("keyword") String keyword,
                                                                     @Query("representatives") int representatives,
                                                                     @Query("councilors") int councilors,
                                                                     @Query("diet_prefecture_code") String diet_prefecture_code,
                                                                     @Query("diet_name") String diet_name);

    @GET("v3/user/favorite")
    Call<ResponseModelV3<GroupCandidatesResponse>> getFavorite(@Query("group1") String group1,
                                                               @Query("group2") String group2,
                                                               @Query("group3") String group3,
                                                               @Query("group4") String group4,
                                                               @Query("group5") String group5,
                                                               @Query("favorite") String favorite);

    @GET("v3/user/nearby")
    Call<ResponseModelV3<ArrayList<CandidateDetailResponse>>> searchNearBy(@Query("location") String latlng);

    /**
     * Both values fill the path, so page 2 with size 10 requests v2/videos/2/10.
     */
    @GET("v2/videos/{page}/{size}")
    Call<ResponseModel<ListVideoResponse>> getListVideo(@Path("page") int page, @Path("size") int size);

    @GET("v3/youtube-live/list")
    Call<ResponseModelV3<LiveResponse>> fetchLiveVideos(@Query("list_user_id") String listUserId);

    @GET("v3/imagetop/list")
    Call<ResponseModelV3<ArrayList<ImageTopResponse>>> getImageTop();

    @GET("v3/user/GetConfig")
    Call<ResponseModelV3<ConfigKomeitoTwitterResponse>> getConfigKomeitoTwitter();

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String url);

    @GET("https://www.googleapis.com/youtube/v3/videos?part=snippet")
    Call<YoutubeInfoResponsev3> getYoutubeInfo(@Query("key") String key, @Query("id") String youtubeId);

    /**
     * Asks only for liveStreamingDetails, the part that YoutubeLiveStreamResponse maps; key and id
     * are appended after part.
     */
    @GET("https://www.googleapis.com/youtube/v3/videos?part=liveStreamingDetails")
    Call<YoutubeLiveStreamResponse> getYoutubeTimeLiveStream(@Query("key") String key, @Query("id") String youtubeId);

    /**
     * Takes the three values held by SnsConfigResponse.Facebook; an empty code from getCode is
     * still sent, as an empty parameter.
     */
    @GET("https://graph.facebook.com/oauth/access_token")
    Call<AccessTokenFacebookResponse> getTokenFacebookFromCode(@Query("code") String code, @Query("client_id") String client_id, @Query("redirect_uri") String redirect_uri);
}
