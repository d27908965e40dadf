/*
 * Shows one remote document named by Intent extras: a PDF streamed over HTTP into a PDFView, or an
 * image loaded into a zoomable TouchImageView, with a title built from the URL's file name.
 * onCreate runs initView, which hides every content view, then initData, which reveals the views
 * the extras ask for and starts loading them. For a PDF, RetrivePDFStream opens the connection off
 * the main thread and hands the stream to PDFView in onPostExecute, and the download button passes
 * the same URL to downloadPDF. fileNameModel is shared state: initData fills it, and it supplies
 * both the title and the saved file's name.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.base.dialog.DialogDownloadCustom;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.download.DownloadFileHelper;
import jp.or.zensavik.komeiofficial.models.FileNameModel;
import jp.or.zensavik.komeiofficial.utils.Utils;
import jp.or.zensavik.komeiofficial.utils.customs.TouchImageView;

import timber.log.Timber;

public class ImagePDFViewerActivity extends BaseActivity {
    /**
     * Intent extra keys read in initData; callers must pass the URL under exactly these keys, and
     * either key may be absent.
     */
    public static final String URL_PDF = "PDFViewerActivity_URL_PDF";
    public static final String URL_IMAGE = "PDFViewerActivity_URL_IMAGE";

    private TextView mBtnClose;
    private TextView mTvTitle;
    private ImageView mBtnDownload;
    private PDFView mPDFViewer;
    private TouchImageView mImageView;
    private ProgressBar mProgressLoading;

    /**
     * Replaced in initData by the parse of whichever URL was given; downloadPDF reads it again to
     * check the extension and build the saved file name.
     */
    private FileNameModel fileNameModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pdf_viewer);
        changeColorStatusBar();
        initView();
        initData();
    }

    private void initView() {
        mBtnClose = findViewById(R.id.btn_close);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnDownload = findViewById(R.id.btn_download);

        mPDFViewer = findViewById(R.id.pdf_viewer);
        // All three content views start hidden; initData shows only those the extras call for, so
        // a missing extra leaves that view gone.
        mPDFViewer.setVisibility(View.GONE);

        mImageView = findViewById(R.id.image_view);
        mImageView.setVisibility(View.GONE);

        mProgressLoading = findViewById(R.id.progress_loading);
        mProgressLoading.setVisibility(View.GONE);

        // Close acts as back, so it leaves the screen the same way the system back key does.
        mBtnClose.setOnClickListener(v -> onBackPressed());
    }

    private void initData() {
        fileNameModel = new FileNameModel();
        // Get URL from Intent
        String urlPDF = getIntent().getStringExtra(URL_PDF);
        // When both extras are present, both views are shown, and the image's name, parsed second,
        // replaces the PDF's in fileNameModel, so it sets the title and is what downloadPDF
        // checks.
        String urlImage = getIntent().getStringExtra(URL_IMAGE);

        if (urlPDF != null) {
            Timber.d("initData - urlPDF: " + urlPDF);
            // Check of PDF file, show DownloadIcon
            fileNameModel = Utils.subFileName(urlPDF);
            mPDFViewer.setVisibility(View.VISIBLE);
            mBtnDownload.setVisibility(View.VISIBLE);
            // The spinner stays up until RetrivePDFStream yields null or PDFView reports load
            // complete or an error.
            mProgressLoading.setVisibility(View.VISIBLE);
            // Show PDF View
            new RetrivePDFStream().execute(urlPDF);

            mBtnDownload.setOnClickListener(v -> {
                // The lambda captures urlPDF, so the download fetches the same URL the viewer
                // shows.
                downloadPDF(urlPDF);
            });
        }
        if (urlImage != null) {
            Timber.d("initData - urlImage: " + urlImage);
            // Show Image View
            fileNameModel = Utils.subFileName(urlImage);
            mImageView.setVisibility(View.VISIBLE);
            LoadImageHelper.loadImage(this, urlImage, mImageView, false);
        }

        if (fileNameModel != null) {
            // Set Title of Activty
            String fileName = fileNameModel.getExtension().isEmpty() ? fileNameModel.getFileName() : fileNameModel.getFileName() + "." + fileNameModel.getExtension();
            mTvTitle.setText(fileName);
        }
    }

    private void downloadPDF(String url) {
        Timber.d("ImagePDFViewerActivity - downloadPDF");
        // Check permission
        if (!PermissionChecker.haveStorePermission(this)) {
            return;
        }
        // Check file
        if (fileNameModel == null) return;
        // Only PDFs are saved: the extension is trimmed and lower-cased first, so " PDF " passes
        // while "png" returns quietly.
        if (!fileNameModel.getExtension().trim().toLowerCase().equals("pdf"))
            return;
        // Unlike the title, the saved name always gets a dot between name and extension.
        String fileName = fileNameModel.getFileName() + "." + fileNameModel.getExtension();
        // Init a DialogProcess of progress process
        final DialogDownloadCustom progressDialog = new DialogDownloadCustom(this);
        progressDialog.setTitle(getString(R.string.pdf_download_message))
                .build()
                .show();
        // Download file
        DownloadFileHelper downloadFileHelper = new DownloadFileHelper(this);
        // Both outcomes dismiss the dialog opened above, so it closes on success and failure
        // alike, each with its own toast.
        downloadFileHelper.setOnDownloadListener(new DownloadFileHelper.DownloadListener() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                Toast.makeText(ImagePDFViewerActivity.this, getString(R.string.toast_download_success), Toast.LENGTH_LONG).show();
                Timber.d("ImagePDFViewerActivity - downloadPDF - onSuccess");
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(ImagePDFViewerActivity.this, getString(R.string.toast_download_fail), Toast.LENGTH_LONG).show();
                Timber.d("ImagePDFViewerActivity - downloadPDF - onFailure");
            }

            @Override
            public void OnProgress(int downloaded, int fileLength) {
                // Progress is posted through runOnUiThread, so the dialog is updated on the main
                // thread whichever thread the helper reports from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(downloaded, fileLength);
                    }
                });
            }
        });

        downloadFileHelper.startDownload(url, fileName);
    }

    /**
     * Inner, non-static task, so it holds the activity and touches its views in onPostExecute; the
     * lint warning about that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class RetrivePDFStream extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                // Only strings[0] is used. An HTTP 200 yields a buffered stream over the response
                // body that PDFView later reads; any other status disconnects and yields null, and
                // a malformed URL or other I/O error also yields null.
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // Runs on the main thread. A null stream means the fetch failed, so only the spinner
            // is hidden and the PDF view stays empty with no message.
            if (inputStream != null) {
                mPDFViewer.fromStream(inputStream)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                // nbPages is not used; this callback only signals that the spinner
                                // can go.
                                mProgressLoading.setVisibility(View.GONE);
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // Errors while PDFView reads the stream are logged and end the
                                // spinner, with nothing shown to the user.
                                Timber.e(t, "RetrivePDFStream - onError");
                                mProgressLoading.setVisibility(View.GONE);
                            }
                        })
                        .load();
            } else {
                mProgressLoading.setVisibility(View.GONE);
            }
        }
    }
}
