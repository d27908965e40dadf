package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.utils.customs.YoutubeThumbnailView;

/**
 * One thumbnail row per YouTube video entry. Each entry's URL is passed unchanged to
 * YoutubeThumbnailView.setSource.
 */
public class CandidateVideoAdapter extends RecyclerView.Adapter<CandidateVideoAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CandidateDetailResponse.YoutubeVideoUrl> mListVideos;

    /**
     * CandidateVideoAdapter constructor
     * @param mListVideos: List video urls
     */
    public CandidateVideoAdapter(ArrayList<CandidateDetailResponse.YoutubeVideoUrl> mListVideos) {
        this.mListVideos = mListVideos;
    }

    /**
     * Implements RecyclerView.Adapter
     * @param parent: parent view group
     * @param viewType: type
     * @return ViewHolder object
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent and kept for later use.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_candidate_video, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Implements RecyclerView.Adapter
     * @param holder: return object of onCreateViewHolder
     * @param position: position of the item
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CandidateDetailResponse.YoutubeVideoUrl youtubeVideoUrl = mListVideos.get(position);
        // setSource runs on every bind, so a recycled holder shows the current row's video rather
        // than the previous one.
        holder.mYoutubeThumbnailView.setSource(youtubeVideoUrl.getUrl());
    }

    /**
     * Implements RecyclerView.Adapter
     * @return List video urls.size()
     */
    @Override
    public int getItemCount() {
        return this.mListVideos.size();
    }

    /**
     * Class to mapping view control
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        YoutubeThumbnailView mYoutubeThumbnailView;

        /**
         * Implements RecyclerView.Adapter, load function mapping views
         * @param view: row view
         */
        public ViewHolder(View view) {
            super(view);
            mYoutubeThumbnailView = view.findViewById(R.id.candidate_video_youtube_view);
        }
    }
}
