/*
 * Download progress dialog built from a custom layout. Construct it with a context, optionally
 * call setTitle, then call build to inflate the views and create a non-cancelable dialog with a
 * transparent window. show and dismiss act only when the visibility differs. setProgress turns a
 * byte count and a total into a bar position, a percent label and a kilobyte label. setTitle must
 * come before build, because build reads the title only once.
 */
package jp.or.zensavik.komeiofficial.base.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import jp.or.zensavik.komeiofficial.R;

public class DialogDownloadCustom {

    private static final String AMOUNT_DOWNLOAD_FORMAT = "%d/%d kb";
    /**
     * Uses the full-width percent sign.
     */
    private static final String PERCENT_DOWNLOAD_FORMAT = "%d％";
    private static final int MAX_PROGRESS = 100;

    private Context mContext;

    private TextView mTvTitle;
    private TextView mTvDownloadPercent;
    private TextView mTvDownloadAmount;
    private ProgressBar mPbDownload;

    private int mProgress;
    private int mMaxProgress = MAX_PROGRESS;

    private String mTitle;
    private String mDownloadPercent;
    private String mDownloadAmount;

    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;

    /**
     * Private, so every instance has a context to inflate its layout with.
     */
    private DialogDownloadCustom() {

    }

    public DialogDownloadCustom(Context context) {
        mContext = context;
    }

    @SuppressLint("InflateParams")
    public DialogDownloadCustom build() {
        mDialogBuilder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_progress_download, null);

        mTvTitle = (TextView)view.findViewById(R.id.tv_title);
        mTvDownloadAmount = (TextView)view.findViewById(R.id.tv_amount);
        mTvDownloadPercent = (TextView)view.findViewById(R.id.tv_percent);
        mPbDownload = (ProgressBar)view.findViewById(R.id.progress_download);

        // The bar always runs from 0 to 100 because setProgress passes a percentage, not bytes.
        mPbDownload.setMax(MAX_PROGRESS);

        // A null title falls back to the default download message string.
        if (mTitle == null) {
            mTvTitle.setText(mContext.getString(R.string.pdf_download_message));
        } else {
            mTvTitle.setText(mTitle);
        }

        mDialogBuilder.setView(view);

        // Back presses and outside taps cannot close the dialog; only dismiss does.
        mDialogBuilder.setCancelable(false);

        mDialog = mDialogBuilder.create();

        // Transparent, so only the inflated layout's own background shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return this;
    }

    /**
     * show, dismiss and setProgress all need build first, since before build the dialog and the
     * views are null.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public DialogDownloadCustom setTitle(String pTitle) {
        mTitle = pTitle;
        return this;
    }

    private DialogDownloadCustom setMaxProgress(int pMaxProgressData) {
        mMaxProgress = pMaxProgressData;
        return this;
    }

    /**
     * For downloaded 250000 and total 1000000 this gives 25% and "250/1000 kb". A total of 0
     * throws ArithmeticException. KB is 1000 bytes, truncated, so 999 bytes shows 0.
     */
    public void setProgress(int downloaded, int total) {
        // Multiplying by the long 100L avoids int overflow for files over about 21,474,836 bytes.
        // For example, 30,000,000 × 100 is larger than Integer.MAX_VALUE.
        int percent = (int) (downloaded * 100L / total);
        int downloadedKB = downloaded / 1000;
        int totalKb = total / 1000 ;

        mPbDownload.setProgress(percent);

        if (mTvDownloadPercent == null || mTvDownloadAmount == null) {
            return;
        }

        // Locale.JAPAN fixes the number formatting whatever the device locale is.
        mTvDownloadPercent.setText(String.format(Locale.JAPAN, PERCENT_DOWNLOAD_FORMAT, percent));
        mTvDownloadAmount.setText(String.format(Locale.JAPAN, AMOUNT_DOWNLOAD_FORMAT, downloadedKB, totalKb));
    }
}
