/*
 * Shows line images loaded from a host prefix plus each row's path; a long press opens an action
 * sheet whose one entry saves the image through DownloadManager. Control runs from the long-click
 * listener set in onBindViewHolder to showActionSheetLine, which derives one file name for both
 * the sheet title and the saved file. It then goes to downloadImage, which registers a completion
 * receiver and enqueues the request. Every step uses mContext, which onCreateViewHolder sets from
 * the parent before the holder is bound.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.ActionSheet;
import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.Interface.ActionSheetCallBack;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;
import jp.or.zensavik.komeiofficial.models.FileNameModel;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.utils.Utils;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a candidate's line images. A long press offers to save the image into a Zensavik folder under
 * the shared Pictures directory.
 */
public class CandidateDetailLineAdapter extends RecyclerView.Adapter<CandidateDetailLineAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CandidateDetailResponse.Lines> mLinesArrayList;

    /**
     * CandidateDetailLineAdapter constructor
     * @param mLinesArrayList: List of line images
     */
    public CandidateDetailLineAdapter(ArrayList<CandidateDetailResponse.Lines> mLinesArrayList) {
        this.mLinesArrayList = mLinesArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_candidate_detail_line, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CandidateDetailResponse.Lines line = mLinesArrayList.get(position);
        // Rows with an empty path get neither an image nor a long-press listener, and a recycled
        // holder loses those of its earlier row.
        if (!(line.getPath().isEmpty())) {
            LoadImageHelper.loadImage(mContext, "https://hp.party.example/" + line.getPath(), holder.mIvLine, false);

            holder.mIvLine.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The URL is rebuilt from line when the press happens; line is final so the
                    // anonymous listener can capture it.
                    String url = "https://hp.party.example/" + line.getPath();
                    showActionSheetLine(url);
                    // Returning true consumes the long press, so it is not also handled as an
                    // ordinary click.
                    return true;
                }
            });
        } else {
            // Cancelled before clearing, so a load still pending for the holder's earlier row
            // cannot put that image back into the view.
            Picasso.with(mContext).cancelRequest(holder.mIvLine);
            holder.mIvLine.setImageDrawable(null);
            holder.mIvLine.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mLinesArrayList.size();
    }

    /**
     * Class to mapping view control
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvLine;

        public ViewHolder(View view) {
            super(view);
            mIvLine = view.findViewById(R.id.iv_line);
        }
    }

    /**
     * Derives the file name in three cases. If Utils.subFileName returns null, the name stays
     * empty. If the parsed file name is empty, the current time in yyyy-MM-dd-HH-mm-ss form plus
     * .jpg is used. Otherwise the file name keeps its extension, or gets .jpg when it has none.
     * For example, line01 with extension png gives line01.png, and line01 with no extension gives
     * line01.jpg.
     */
    private void showActionSheetLine(final String url) {
        String filename = "";
        FileNameModel fileNameModel = Utils.subFileName(url);
        if (fileNameModel != null) {
            if (fileNameModel.getFileName().isEmpty()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                filename = simpleDateFormat.format(Calendar.getInstance().getTime()) + ".jpg";
            } else {
                filename = fileNameModel.getExtension().isEmpty() ? fileNameModel.getFileName() + ".jpg" : fileNameModel.getFileName() + "." + fileNameModel.getExtension();
            }
        }
        ArrayList<String> menuItems = new ArrayList<>();
        // The sheet has this single entry, so position 0 in the callback below is the save action.
        menuItems.add(mContext.getString(R.string.dialog_menu_save_image));
        // This copy is final because filename is reassigned above and so cannot be captured
        // by the callback.
        final String finalFilename = filename;
        new ActionSheet(mContext, menuItems)
                .setTitle(finalFilename)
                .setCancelTitle(mContext.getString(R.string.diaolog_button_cancel))
                .setColorTitleCancel(Utils.getColorWrapper(mContext, R.color.colorActionsheetButtonText))
                .setColorData(Utils.getColorWrapper(mContext, R.color.colorActionsheetButtonText))
                .setColorSelected(Utils.getColorWrapper(mContext, R.color.colorActionsheetButtonText))
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(@NotNull String data, int position) {
                        switch (position) {
                            case 0: {
                                downloadImage(url, finalFilename);
                                break;
                            }
                        }
                    }
                });
    }

    private void downloadImage(String url, String filename) {
        // Creates Pictures/Zensavik. The folder name must match the destination passed to
        // setDestinationInExternalPublicDir below.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Zensavik/");
        if (!dir.exists()) {
            // mkdir creates only this last folder, so it relies on the shared Pictures directory
            // already existing.
            dir.mkdir();
        }

        // Built and registered before the request is enqueued, so a download that completes
        // quickly still has a receiver listening for it.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                Toast.makeText(mContext, mContext.getString(R.string.toast_download_completed), Toast.LENGTH_LONG).show();
                mContext.unregisterReceiver(this);
            }
        };

        // A new receiver is registered on every save. The first download-complete broadcast it
        // receives shows the toast and unregisters it.
        mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows Wi-Fi and mobile data but not roaming, and keeps a notification visible after
        // completion. It writes to Pictures/Zensavik/ plus the file name, the same folder created
        // above. The MIME type is image/jpeg whatever the extension is.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(filename)
                .setMimeType("image/jpeg")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + "Zensavik" + File.separator + filename);
        // If the download service is unavailable and comes back null, nothing is enqueued.
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }
}
