/*
 * Binds a list of file paths to underlined text rows. Each path is parsed by Utils.subFileName,
 * and a path that yields null hides its row. A shown row gives the file name with its extension in
 * full-width parentheses. Tapping it opens ImagePDFViewerActivity with the raw path appended to a
 * fixed host prefix, under one extra key for PDFs and another for JPG or PNG images. mContext is
 * taken from the parent in onCreateViewHolder, which runs before a holder is first bound, and the
 * bind code and click handlers read it from there.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.ImagePDFViewerActivity;
import jp.or.zensavik.komeiofficial.helper.common.ClipboardHelper;
import jp.or.zensavik.komeiofficial.models.FileNameModel;
import jp.or.zensavik.komeiofficial.utils.Utils;

public class CandidateAdsAdapter extends RecyclerView.Adapter<CandidateAdsAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Held by reference from the constructor; getItemCount and onBindViewHolder read it directly,
     * so the caller's later edits to the same list are seen on the next count or bind.
     */
    private ArrayList<String> mListAds;

    /**
     * CandidateAdsAdapter constructor
     * @param mListAds: List of ads
     */
    public CandidateAdsAdapter(ArrayList<String> mListAds) {
        this.mListAds = mListAds;
    }

    /**
     * Implements RecyclerView.Adapter
     * @param parent: parent view group
     * @param viewType: type
     * @return ViewHolder object
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_candidate_ads, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Implements RecyclerView.Adapter
     * @param holder: return object of onCreateViewHolder
     * @param position: position of the item
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String ads = mListAds.get(position);

        final FileNameModel adsFileName = Utils.subFileName(ads);

        // GONE rather than INVISIBLE, so an entry that cannot be parsed takes no space. The
        // VISIBLE call below restores a recycled holder that was hidden for an earlier row.
        if (adsFileName == null) {
            holder.mLayoutItem.setVisibility(View.GONE);
        } else {
            holder.mLayoutItem.setVisibility(View.VISIBLE);

            String title = "";

            // For example, file name flyer with extension pdf gives flyer（pdf）, while an empty
            // extension leaves just the name.
            if (adsFileName.getExtension().isEmpty()) {
                title = adsFileName.getFileName();
            } else {
                title = adsFileName.getFileName() + "（" + adsFileName.getExtension() + "）";
            }

            holder.mTvAds.setText(title.trim());
            // ORs the underline bit into the existing flags, so other paint flags survive.
            // Repeating it on every rebind sets the same bit and changes nothing.
            holder.mTvAds.setPaintFlags(holder.mTvAds.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
            holder.mTvAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matched in lower case, so PDF or Png still open, while any other extension
                    // makes the tap do nothing. The raw entry in ads, not the parsed name, is
                    // appended to the host prefix.
                    switch (adsFileName.getExtension().toLowerCase()) {
                        case "pdf": {
                            Intent i = new Intent(mContext, ImagePDFViewerActivity.class);
                            i.putExtra("PDFViewerActivity_URL_PDF", "https://hp.party.example/" + ads);
                            mContext.startActivity(i);
                            break;
                        }
                        case "jpg":
                        case "png": {
                            Intent i = new Intent(mContext, ImagePDFViewerActivity.class);
                            i.putExtra("PDFViewerActivity_URL_IMAGE", "https://hp.party.example/" + ads);
                            mContext.startActivity(i);
                            break;
                        }
                    }
                }
            });

            ClipboardHelper.makeTextViewCopyable(mContext, holder.mTvAds);
        }
    }

    /**
     * Implements RecyclerView.Adapter
     * @return List ads.size()
     */
    @Override
    public int getItemCount() {
        return this.mListAds.size();
    }

    /**
     * Class to mapping view control
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvAds;
        LinearLayout mLayoutItem;

        /**
         * Implements RecyclerView.Adapter, load function mapping views
         * @param view: row view
         */
        public ViewHolder(View view) {
            super(view);
            mLayoutItem = view.findViewById(R.id.layout_item);
            mTvAds = view.findViewById(R.id.tv_ads_item);
        }
    }
}
