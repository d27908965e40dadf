/*
 * Lists planned YouTube live videos in the same row layout as the speech schedule list. The
 * planned date, reformatted for display, goes in the time view and the trimmed video title in the
 * view named for location. Parsing and fallback follow the same steps: an unparseable date hides
 * the time view with INVISIBLE, keeping its space.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.helper.common.ClipboardHelper;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;

public class CandidateDetailYoutubeLiveAdapter extends RecyclerView.Adapter<CandidateDetailYoutubeLiveAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CandidateDetailResponse.YoutubeVideoPlan> mYoutubeVideoPlanArrayList;

    /**
     * CandidateDetailYoutubeLiveAdapter constructor
     * @param mYoutubeVideoPlanArrayList: List of planned YouTube live videos
     */
    public CandidateDetailYoutubeLiveAdapter(ArrayList<CandidateDetailResponse.YoutubeVideoPlan> mYoutubeVideoPlanArrayList) {
        this.mYoutubeVideoPlanArrayList = mYoutubeVideoPlanArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Reuses the speech row layout, so the holder below looks up the same tv_time and
        // tv_location ids.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_candidate_detail_speech, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Undoes an INVISIBLE left on a recycled holder by an earlier row whose date failed to
        // parse.
        holder.mTvTime.setVisibility(View.VISIBLE);
        CandidateDetailResponse.YoutubeVideoPlan plan = mYoutubeVideoPlanArrayList.get(position);
        String dateBegin = plan.getDatePlan();

        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatTo = new SimpleDateFormat("MM月dd日 HH:mm");
        String convertTime = "10月10日 10:10";

        try {
            // Expects the yyyy-MM-dd HH:mm:ss form; the output is two-digit month and day marked 月
            // and 日, followed by HH:mm.
            convertTime = formatTo.format(formatFrom.parse(dateBegin));
        } catch (Exception e) {
            convertTime = "10月10日 10:10";
            holder.mTvTime.setVisibility(View.INVISIBLE);
        }
        holder.mTvTime.setText(convertTime);
        // The title goes into the location view and is trimmed without a null check.
        holder.mTvLocation.setText(plan.getTitle().trim());

        ClipboardHelper.makeTextViewCopyable(mContext, holder.mTvTime);
        ClipboardHelper.makeTextViewCopyable(mContext, holder.mTvLocation);
    }

    @Override
    public int getItemCount() {
        return mYoutubeVideoPlanArrayList.size();
    }

    /**
     * Class mapping data to view
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime, mTvLocation;

        public ViewHolder(View view) {
            super(view);

            mTvTime = view.findViewById(R.id.tv_time);
            mTvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
