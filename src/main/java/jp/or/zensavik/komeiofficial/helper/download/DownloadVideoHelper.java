/*
 * Downloads an online video and its thumbnail to local files, records them as an OfflineVideo in
 * the database, and reports the result to a DownloadListener. The steps run in a fixed order.
 * First comes the permission check. Then the video file is written by an AsyncTask. Only after
 * that write succeeds is the thumbnail requested. Its callback writes the image, saves the
 * database record, and calls onSuccess with both paths or onFailure. The two path fields carry
 * state from the first step to the later ones.
 */
package jp.or.zensavik.komeiofficial.helper.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.util.Date;

import jp.or.zensavik.komeiofficial.helper.FileHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.database.OfflineVideoDBHelper;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;
import jp.or.zensavik.komeiofficial.models.pojo.OnlineVideo;
import jp.or.zensavik.komeiofficial.networks.ApiJsonService;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.utils.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DownloadVideoHelper {

    private Context mContext;
    private DownloadListener mListener;
    /**
     * Set by the video step and read later by saveDataToRealm and onSuccess. It is shared per
     * instance, so a second download started on the same instance before the first ends replaces
     * it.
     */
    private String mVideoPath;
    /**
     * Set by the thumbnail step just before its write. If the write then fails, it still holds
     * that path.
     */
    private String mImagePath;

    private DownloadVideoHelper() {
    }

    public DownloadVideoHelper(Context context) {
        mContext = context;
    }

    public void setOnDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    /**
     * Without storage permission, the listener gets onFailure and no request is sent.
     */
    public void startDownload(OnlineVideo video) {
        if (PermissionChecker.haveStorePermission(mContext)) {
            downloadVideoFile(video);
        } else {
            if (mListener != null) {
                mListener.onFailure();
            }
        }
    }

    private void downloadVideoFile(final OnlineVideo video) {
        // A null download URL returns without any listener call, so the caller hears nothing.
        if (video.getUrlDownload() == null) {
            return;
        }
        ApiJsonService downloadService = ApiUtils.getApiJsonService();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Timber.d("server contacted and has file");
                    // The video is written in an AsyncTask so the disk copy happens off the
                    // callback thread. onPostExecute then continues on the main thread.
                    AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            try {
                                FileHelper fileHelper = new FileHelper();
                                fileHelper.setSaveListener(new FileHelper.DownloadListener() {
                                    @Override
                                    public void OnUpdate(long current, long total) {
                                        // Converted to a whole percent before it reaches the
                                        // listener. For example, 512 of 2048 bytes gives 25. It is
                                        // called on the worker thread.
                                        long progress = (100 * current) / total;
                                        Timber.d("" + progress);
                                        if (mListener != null) {
                                            mListener.OnProgress((int) progress);
                                        }
                                    }
                                });
                                // The name is built from the video's id, its title and the
                                // response subtype, such as "mp4" from "video/mp4". mVideoPath is
                                // set before the write, so it is set even when the write fails.
                                File filePath = FileHelper.buildDataVideoPath(video.getId(), video.getTitle(), response.body().contentType().subtype());
                                mVideoPath = filePath.getAbsolutePath();
                                boolean writtenToDisk = fileHelper.writeResponseBodyToDisk(response.body(), filePath.getAbsolutePath());
                                Timber.d("file download was a success? " + writtenToDisk);
                                return writtenToDisk;
                            } catch (Exception e) {
                                Timber.e(e, "downloadVideoFile_doInBackground");
                                return false;
                            }
                        }

                        @Override
                        protected void onPostExecute(Boolean isSuccess) {
                            super.onPostExecute(isSuccess);
                            if (isSuccess) {
                                // The thumbnail is requested only after the video file is fully
                                // written. So onSuccess always comes after the whole video is on
                                // disk.
                                downloadVideoThumb(video);
                            } else {
                                if (mListener != null) {
                                    mListener.onFailure();
                                }
                            }
                        }
                    };
                    task.execute();
                } else {
                    Timber.d("server contact failed");
                    if (mListener != null) {
                        mListener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e(t, "error");
                if (mListener != null) {
                    mListener.onFailure();
                }
            }
        };

        downloadService.downloadFileWithDynamicUrlAsync(video.getUrlDownload()).enqueue(callback);
    }

    private void downloadVideoThumb(final OnlineVideo video) {
        if (video.getUrlDownload() == null) {
            return;
        }
        ApiJsonService downloadService = ApiUtils.getApiJsonService();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Timber.d("server contacted and has file");
                        File filePath = FileHelper.buildThumbVideoPath(video.getId(), video.getTitle(), response.body().contentType().subtype());
                        // Recorded before writing, so saveDataToRealm gets this path even if the
                        // write fails.
                        mImagePath = filePath.getAbsolutePath();
                        FileHelper fileHelper = new FileHelper();
                        boolean writtenToDisk = fileHelper.writeResponseBodyToDisk(response.body(), filePath.getAbsolutePath());

                        Timber.d("file download was a success? " + writtenToDisk);
                        // The record is saved whether or not the thumbnail was written, so a
                        // finished video is stored even without a usable image.
                        saveDataToRealm(video);
                        if (mListener != null) {
                            if (writtenToDisk) {
                                mListener.onSuccess(mVideoPath, mImagePath);
                            } else {
                                mListener.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        Timber.e(e, "downloadVideoThumb_onResponse");
                        Timber.d("server contact failed");
                        // An exception in the thumbnail step still saves the video record, then
                        // reports onFailure.
                        saveDataToRealm(video);
                        if (mListener != null) {
                            mListener.onFailure();
                        }
                    }
                } else {
                    Timber.d("server contact failed");
                    // An error status also saves the record, with whatever mImagePath held before.
                    saveDataToRealm(video);
                    if (mListener != null) {
                        mListener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e(t, "error");
                if (mListener != null) {
                    mListener.onFailure();
                }
            }
        };

        // The thumbnail comes from the video's thumb URL, not its download URL.
        downloadService.downloadFileWithDynamicUrlSync(video.getThumb()).enqueue(callback);
    }

    /**
     * Copies the online video into an OfflineVideo, attaches the two local paths from the shared
     * fields, and adds it through OfflineVideoDBHelper.
     */
    private void saveDataToRealm(final OnlineVideo video) {
        if (video == null) {
            return;
        }
        Handler handler = new Handler(mContext.getMainLooper());
        OfflineVideo offlineVideo = new OfflineVideo(video);
        offlineVideo.setVideoFile(mVideoPath);
        offlineVideo.setThumbFile(mImagePath);
        // The download time is the current time, formatted with the API's date format.
        offlineVideo.setDownloadedAt(Utils.dateToStringByApi(new Date()));
        // publicTime is createdAt parsed with the same API format and stored as milliseconds since
        // the epoch.
        offlineVideo.setPublicTime(Utils.stringToDateByApi(offlineVideo.getCreatedAt()).getTime());
        OfflineVideoDBHelper.getInstance(mContext).addObject(offlineVideo);
    }

    /**
     * Interface DownloadListener
     */
    public interface DownloadListener {
        /**
         * Receives the absolute paths of the written video and thumbnail files.
         */
        void onSuccess(String videoPath, String imagePath);

        void onFailure();

        /**
         * The argument is a percentage from 0 to 100, not a byte count.
         */
        void OnProgress(int current);
    }
}
