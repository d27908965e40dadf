/*
 * Downloads a file from a URL into the Zensavik/Download folder on external storage and reports
 * the outcome through a DownloadListener. startDownload checks storage permission first.
 * downloadFile then checks the URL and the target path and enqueues a Retrofit request. Its
 * callback hands the response body to an AsyncTask that writes it to disk. The listener gets
 * progress during the write, onSuccess once the body is written, and onFailure for every rejected
 * check or failed request.
 */
package jp.or.zensavik.komeiofficial.helper.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

import jp.or.zensavik.komeiofficial.helper.FileHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.networks.ApiJsonService;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DownloadFileHelper {

    /**
     * Used only for the storage permission check in startDownload.
     */
    private Context mContext;
    /**
     * Optional, so every callback checks it for null before calling. Set it before startDownload,
     * or earlier events are not delivered.
     */
    private DownloadListener mListener;

    /**
     * Hidden, so each instance is built with a Context for the permission check.
     */
    private DownloadFileHelper() {
    }

    public DownloadFileHelper(Context context) {
        mContext = context;
    }

    public void setOnDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    /**
     * Without storage permission nothing is requested or created on disk, and the listener gets
     * onFailure at once.
     */
    public void startDownload(String url, String fileName) {
        if (PermissionChecker.haveStorePermission(mContext)) {
            downloadFile(url, fileName);
        } else {
            if (mListener != null) {
                mListener.onFailure();
            }
        }
    }

    private void downloadFile(final String url, final String fileName) {
        // Both checks run before any storage access. A null name must be caught here, because new
        // File(path, null) throws NullPointerException.
        if (!URLUtil.isValidUrl(url) || fileName == null) {
            if (mListener != null) {
                mListener.onFailure();
            }
            return;
        }
        final File path = new File(Environment.getExternalStorageDirectory(), "Zensavik/Download/");
        final File filePath = new File(path, fileName);
        // Checked before mkdirs, so a rejected name never creates the folder.
        if (!isInsideFolder(path, filePath)) {
            if (mListener != null) {
                mListener.onFailure();
            }
            return;
        }
        // mkdirs also creates missing parent folders, such as Zensavik, on first use.
        if (!path.exists()) {
            path.mkdirs();
        }
        ApiJsonService downloadService = ApiUtils.getApiJsonService();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Timber.d("server contacted and has file");
                    // The disk copy runs in an AsyncTask, off the thread that delivers Retrofit
                    // callbacks (the main thread on Android). onPostExecute then reports the
                    // result back on the main thread.
                    AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            FileHelper fileHelper = new FileHelper();
                            fileHelper.setSaveListener(new FileHelper.DownloadListener() {
                                @Override
                                public void OnUpdate(long current, long total) {
                                    // The percentage is only logged. For example, 300 of 1200
                                    // bytes gives 25. The listener receives the raw byte counts
                                    // cast to int instead.
                                    long progress = (100 * current) / total;
                                    Timber.d("" + progress);
                                    if (mListener != null) {
                                        // Called from the AsyncTask's worker thread, so a listener
                                        // that updates views must post to the main thread.
                                        mListener.OnProgress((int) current, (int) total);
                                    }
                                }
                            });
                            boolean writtenToDisk = fileHelper.writeResponseBodyToDisk(response.body(), filePath.getAbsolutePath());

                            Timber.d("file download was a success? " + writtenToDisk);
                            return writtenToDisk;
                        }

                        @Override
                        protected void onPostExecute(Boolean isSuccess) {
                            super.onPostExecute(isSuccess);
                            if (isSuccess) {
                                if (mListener != null) {
                                    mListener.onSuccess();
                                }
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

        // enqueue returns immediately. The result arrives later in one of the two callback
        // methods.
        downloadService.downloadFileWithDynamicUrlAsync(url).enqueue(callback);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. For
     * example, the name "../x.pdf" resolves to ".../Zensavik/x.pdf", which lacks the prefix
     * ".../Zensavik/Download/", so it returns false. The added separator keeps a sibling such as
     * ".../Zensavik/Download2/x" from matching. If resolution fails with IOException, the file
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Interface DownloadListener
     */
    public interface DownloadListener {

        void onSuccess();

        void onFailure();

        void OnProgress(int current, int total);
    }
}
