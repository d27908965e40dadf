/*
 * Lists speech schedules, one row per entry, showing the begin time reformatted for display and
 * the trimmed place name. Both text views are then passed to ClipboardHelper.makeTextViewCopyable.
 * A begin time that does not parse leaves placeholder text in the time view but makes the view
 * invisible. The row thus keeps its layout while showing no time.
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

public class CandidateDetailSpeechAdapter extends RecyclerView.Adapter<CandidateDetailSpeechAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CandidateDetailResponse.Schedules> mSchedulesArrayList;

    /**
     * CandidateDetailSpeechAdapter constructor
     * @param mSchedulesArrayList: List of speech schedules
     */
    public CandidateDetailSpeechAdapter(ArrayList<CandidateDetailResponse.Schedules> mSchedulesArrayList) {
        this.mSchedulesArrayList = mSchedulesArrayList;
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_candidate_detail_speech, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Implements RecyclerView.Adapter
     * @param holder: return object of onCreateViewHolder
     * @param position: position of the item
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reset first, because a recycled holder may still be INVISIBLE from an earlier row whose
        // time failed to parse.
        holder.mTvTime.setVisibility(View.VISIBLE);
        CandidateDetailResponse.Schedules schedules = mSchedulesArrayList.get(position);
        String dateBegin = schedules.getBeginDatetime();

        // The begin time must match this year-month-day hours:minutes:seconds pattern. The output
        // keeps two-digit month and day marked with 月 and 日, then hours and minutes, dropping the
        // year and seconds.
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatTo = new SimpleDateFormat("MM月dd日 HH:mm");
        String convertTime = "10月10日 10:10";

        try {
            convertTime = formatTo.format(formatFrom.parse(dateBegin));
        } catch (Exception e) {
            convertTime = "10月10日 10:10";
            holder.mTvTime.setVisibility(View.INVISIBLE);
        }
        holder.mTvTime.setText(convertTime);
        // The place is trimmed with no null check, so each schedule is expected to carry a place.
        holder.mTvLocation.setText(schedules.getPlace().trim());

        ClipboardHelper.makeTextViewCopyable(mContext, holder.mTvTime);
        ClipboardHelper.makeTextViewCopyable(mContext, holder.mTvLocation);
    }

    /**
     * Implements RecyclerView.Adapter
     * @return List speech.size()
     */
    @Override
    public int getItemCount() {
        return this.mSchedulesArrayList.size();
    }

    /**
     * Class to mapping view control
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime, mTvLocation;

        /**
         * Implements RecyclerView.Adapter, load function mapping views
         * @param view: row view
         */
        public ViewHolder(View view) {
            super(view);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
