/*
 * Fetches the top screen's data (next vote, top video and top menus) from the JSON API. It keeps
 * each part in a DataTopModel and stores successful results in the local database helpers.
 * startDownload enqueues three independent requests, and their callbacks may finish in any order.
 * Each callback updates only its own part of the model and reports its own Status to the listener,
 * so one failure does not affect the others. Separate methods download the image and icon of each
 * stored menu by list position and record the saved file paths in the menu table.
 */
package jp.or.zensavik.komeiofficial.helper.download;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.helper.FileHelper;
import jp.or.zensavik.komeiofficial.helper.database.TopMenuDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.TopVideoDBHelper;
import jp.or.zensavik.komeiofficial.helper.database.VoteDBHelper;
import jp.or.zensavik.komeiofficial.models.DataTopModel;
import jp.or.zensavik.komeiofficial.models.MenuModel;
import jp.or.zensavik.komeiofficial.models.TopMenuModel;
import jp.or.zensavik.komeiofficial.models.pojo.TopVideo;
import jp.or.zensavik.komeiofficial.models.response.NextVoteResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModel;
import jp.or.zensavik.komeiofficial.models.response.TopMenuReponse;
import jp.or.zensavik.komeiofficial.models.response.TopVideoResponse;
import jp.or.zensavik.komeiofficial.networks.ApiJsonService;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DownloadTopDataHelper {
    private static final String TAG = DownloadTopDataHelper.class.getSimpleName();
    private static final int NUM_REQUEST = 7;
    /**
     * Needed by every save and update method. A null Context makes them return without writing.
     */
    private Context mContext;
    private DownloadListener mListener;
    /**
     * Holds the latest in-memory result of each request. A failed request sets its part to null or
     * to an empty list.
     */
    private DataTopModel mTopData;
    /**
     * Assigned only in startDownload, so every download method depends on startDownload having run
     * first.
     */
    private ApiJsonService mService;
    private int mNumOfRequest = NUM_REQUEST;

    private DownloadTopDataHelper() {

    }

    public DownloadTopDataHelper(Context context) {
        mContext = context;
        // Starts with an empty model, so the save methods find a non-null mTopData.
        mTopData = new DataTopModel();
    }

    public void setListener(DownloadListener listener) {
        mListener = listener;
    }

    /**
     * The three requests are enqueued back to back without waiting. The listener gets one
     * OnLoadVote, one OnLoadMenus and one OnLoadVideo call, in whatever order the responses
     * arrive.
     */
    public void startDownload() {
        mService = ApiUtils.getApiJsonService();
        downloadTopVote();
        downloadTopMenus();
        downloadTopVideo();
    }

    private void downloadTopVote() {
        Callback<ResponseModel<NextVoteResponse>> callback = new Callback<ResponseModel<NextVoteResponse>>() {
            @Override
            public void onResponse(Call<ResponseModel<NextVoteResponse>> call, Response<ResponseModel<NextVoteResponse>> response) {
                // Only a successful response is saved and reported as SUCCESS. An error status
                // leaves the stored vote as it was and reports FAILURE.
                if (response.isSuccessful()) {
                    mTopData.setTopVote(response.body().getResult().getVote());
                    Timber.d("Top Vote success");
                    saveTopVoteData();
                } else {
                    // This clears only the in-memory value. saveTopVoteData is not called on this
                    // path, so the database is untouched.
                    mTopData.setTopVote(null);
                }
                if (mListener != null) {
                    // Status.valueOf(boolean) maps true to SUCCESS and false to FAILURE.
                    mListener.OnLoadVote(Status.valueOf(response.isSuccessful()));
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<NextVoteResponse>> call, Throwable t) {
                // A network or parsing failure behaves like an error status: the model is cleared,
                // the database is kept, and FAILURE is reported.
                mTopData.setTopVote(null);
                Timber.e(t, "downloadTopVote error");
                if (mListener != null) {
                    mListener.OnLoadVote(Status.FAILURE);
                }
            }
        };

        mService.getTopVote().enqueue(callback);
    }

    private void downloadTopVideo() {
        Callback<ResponseModel<TopVideoResponse>> callback = new Callback<ResponseModel<TopVideoResponse>>() {
            @Override
            public void onResponse(Call<ResponseModel<TopVideoResponse>> call, Response<ResponseModel<TopVideoResponse>> response) {
                if (response.isSuccessful()) {
                    // The video is taken from the result wrapper of the response body.
                    TopVideo topVideo = response.body().getResult().getVideo();
                    mTopData.setTopVideo(topVideo);
                    Timber.d("Top Video success");
                    // Only a successful response is saved. On an error status the stored video is
                    // left as it was, as the vote is.
                    saveTopVideoData();
                    if (mListener != null) {
                        mListener.OnLoadVideo(Status.SUCCESS);
                    }
                } else {
                    mTopData.setTopVideo(null);
                    if (mListener != null) {
                        mListener.OnLoadVideo(Status.FAILURE);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<TopVideoResponse>> call, Throwable t) {
                // As with the vote, a failed call clears only the in-memory video. The stored row
                // stays.
                mTopData.setTopVideo(null);
                Timber.e(t, "downloadTopVideo error");
                if (mListener != null) {
                    mListener.OnLoadVideo(Status.FAILURE);
                }
            }
        };

        mService.getTopVideo().enqueue(callback);
    }


    private void downloadTopMenus() {
        Callback<ResponseModel<TopMenuReponse>> callback = new Callback<ResponseModel<TopMenuReponse>>() {
            @Override
            public void onResponse(Call<ResponseModel<TopMenuReponse>> call, Response<ResponseModel<TopMenuReponse>> response) {
                if (response.isSuccessful()) {
                    // Each menu gets a negative id and a TopMenuModel whose position equals its
                    // list index. With three menus, the ids are -1, -2 and -3 at positions 0, 1
                    // and 2.
                    List<MenuModel> menus = response.body().getResult().getMenus();
                    List<TopMenuModel> topMenus = new ArrayList<>();
                    for (int i = 0; i < menus.size(); i++) {
                        menus.get(i).setId(-1 - i);
                        TopMenuModel topMenu = new TopMenuModel(i, null, menus.get(i));
                        topMenus.add(topMenu);
                    }
                    mTopData.setTopMenus(topMenus);
                    // Saving happens before the listener call, so a listener reading
                    // TopMenuDBHelper in OnLoadMenus sees the new rows.
                    saveTopMenuData();
                    if (mListener != null) {
                        mListener.OnLoadMenus(Status.SUCCESS);
                    }
                    Timber.d("Top Menu success");
                } else {
                    // An empty list in memory. saveTopMenuData is not called, so the stored menus
                    // survive a failed request.
                    mTopData.setTopMenus(new ArrayList<>());
                    if (mListener != null) {
                        mListener.OnLoadMenus(Status.FAILURE);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<TopMenuReponse>> call, Throwable t) {
                mTopData.setTopMenus(new ArrayList<>());
                Timber.e(t, "downloadTopMenus error");
                if (mListener != null) {
                    mListener.OnLoadMenus(Status.FAILURE);
                }
            }
        };

        mService.getTopMenu().enqueue(callback);
    }


    /**
     * Sends one request per menu currently in mTopData, so the menus must be loaded first. pos is
     * copied into a final local so each callback knows which list position it belongs to.
     */
    private void downloadMenuImages() {
        for (int i = 0; i < mTopData.getTopMenus().size(); i++) {
            final int pos = i;
            String imageUrl = mTopData.getTopMenus().get(i).getMenu().getImage();
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        FileHelper fileHelper = new FileHelper();
                        // The file extension comes from the response's content type. For example,
                        // "image/png" gives "png", passed with pos to buildMenuImagePath.
                        String type = response.body().contentType().subtype();
                        File imagePath = FileHelper.buildMenuImagePath(pos, type);
                        boolean writtenToDisk = fileHelper.writeResponseBodyToDisk(response.body(), imagePath.getAbsolutePath());
                        Timber.d("save " + writtenToDisk);
                        if (writtenToDisk) {
                            // The database row is updated by list position, and only when the
                            // write succeeded. A failed write leaves the old image path.
                            updateTopMenuImage(pos, imagePath.getAbsolutePath());
                        }
                        if (mListener != null) {
                            // Reported once per position, with SUCCESS only if the file was
                            // written.
                            mListener.OnLoadMenuImage(Status.valueOf(writtenToDisk), pos);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.OnLoadMenuImage(Status.valueOf(false), pos);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Timber.e(t, "downloadMenuImages error");
                    if (mListener != null) {
                        mListener.OnLoadMenuImage(Status.valueOf(false), pos);
                    }
                }
            };

            // enqueue makes the call asynchronous. Each response arrives in its own callback, in
            // any order across positions.
            mService.downloadFileWithDynamicUrlSync(imageUrl).enqueue(callback);
        }
    }

    /**
     * Works the same way as downloadMenuImages, but for each menu's icon URL, and stores icon
     * paths instead of image paths.
     */
    private void downloadMenuIcon() {
        for (int i = 0; i < mTopData.getTopMenus().size(); i++) {
            final int pos = i;
            String iconUrl = mTopData.getTopMenus().get(i).getMenu().getIcon();
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        FileHelper fileHelper = new FileHelper();
                        String type = response.body().contentType().subtype();
                        File iconPath = FileHelper.buildMenuIconPath(pos, type);
                        boolean writtenToDisk = fileHelper.writeResponseBodyToDisk(response.body(), iconPath.getAbsolutePath());
                        Timber.d("save " + writtenToDisk);
                        if (writtenToDisk) {
                            updateTopMenuIcon(pos, iconPath.getAbsolutePath());
                        }
                        if (mListener != null) {
                            mListener.OnLoadMenuIcon(Status.valueOf(writtenToDisk), pos);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.OnLoadMenuIcon(Status.valueOf(false), pos);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Timber.e(t, "downloadMenuIcon error");
                    if (mListener != null) {
                        mListener.OnLoadMenuIcon(Status.valueOf(false), pos);
                    }
                }
            };

            mService.downloadFileWithDynamicUrlSync(iconUrl).enqueue(callback);
        }
    }


    /**
     * A null vote clears the whole vote table, and a non-null vote is added. It is called only
     * after a successful response, so a successful response without a vote empties the table.
     */
    private void saveTopVoteData() {
        if (mContext == null || mTopData == null) {
            return;
        }
        if (mTopData.getTopVote() == null) {
            VoteDBHelper.getInstance(mContext).clearAll();
        } else {
            VoteDBHelper.getInstance(mContext).addObject(mTopData.getTopVote());
        }

    }

    /**
     * Same rule as the vote: a non-null video is added, and null clears the video table.
     */
    private void saveTopVideoData() {
        Timber.i("Save top video");
        if (mContext == null || mTopData == null) {
            return;
        }
        if (mTopData.getTopVideo() != null) {
            TopVideoDBHelper.getInstance(mContext).addTopVideo(mTopData.getTopVideo());
        } else {
            TopVideoDBHelper.getInstance(mContext).clearAll();
        }
    }

    /**
     * The table is replaced as a whole: cleared, then refilled. An empty list leaves the stored
     * menus unchanged, so a successful response with no menus does not wipe them.
     */
    private void saveTopMenuData() {
        if (mContext == null || mTopData == null) {
            return;
        }
        if (!mTopData.getTopMenus().isEmpty()) {
            TopMenuDBHelper.getInstance(mContext).clearAll();
            TopMenuDBHelper.getInstance(mContext).addListObject(mTopData.getTopMenus());
        }
    }

    /**
     * index is the menu's list position, matching the position given to TopMenuModel. A null path
     * is ignored.
     */
    private void updateTopMenuImage(int index, String imagePath) {
        if (mContext == null || mTopData == null) {
            return;
        }
        if (imagePath != null) {
            TopMenuDBHelper.getInstance(mContext).updateImagePath(index, imagePath);
        }
    }

    /**
     * Same rule as updateTopMenuImage, but it writes the icon path column.
     */
    private void updateTopMenuIcon(int index, String iconPath) {
        if (mContext == null || mTopData == null) {
            return;
        }
        if (iconPath != null) {
            TopMenuDBHelper.getInstance(mContext).updateIconPath(index, iconPath);
        }
    }

    /**
     * Each OnLoad method is called once per request. Its Status tells whether that part was
     * loaded, and for images and icons whether the file was saved. The image and icon methods also
     * pass the menu's list position.
     */
    public interface DownloadListener {
        void OnLoadVote(Status status);

        void OnLoadVideo(Status status);

        void OnLoadMenus(Status status);

        void OnLoadMenuImage(Status status, int position);

        void OnLoadMenuIcon(Status status, int position);
    }

    public enum Status {
        SUCCESS(true),
        FAILURE(false);

        private final boolean value;

        Status(boolean value) {
            this.value = value;
        }

        /**
         * This overload takes a boolean, unlike the String-based valueOf that every enum has: true
         * gives SUCCESS and any false gives FAILURE.
         */
        public static Status valueOf(boolean value) {
            return value ? SUCCESS : FAILURE;
        }
    }
}
