/*
 * Shows a paged list of online videos in a RecyclerView, with a video row for each entry and a
 * progress row for each null entry. The constructor copies the given list and adds a scroll
 * listener that asks an OnLoadMoreListener for more data once the last item is fully visible. The
 * mIsLoading flag then blocks further requests until the caller calls setLoaded. Each video row
 * ties its OnlineVideoView's download progress to a ProgressBar in the same row, and forwards
 * clicks and menu actions to a MenuListener by adapter position. updateList swaps the contents but
 * does not notify the RecyclerView.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.view.OnlineVideoView;
import jp.or.zensavik.komeiofficial.models.pojo.OnlineVideo;

public class OnlineVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "VideosAdapter";

    public interface MenuListener {
        void OnPresent(int position);
        void OnShareFacebook(int position);
        void OnShareTwitter(int position);
        void OnCopyLink(int position);
        void OnDownload(int position);
        void OnAddDownload(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private Context mContext;
    private List<OnlineVideo> mVideoList = new ArrayList<>();
    private MenuListener mListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadMore;
    /**
     * True from the moment a load-more trigger fires until setLoaded is called; scroll events in
     * between trigger nothing.
     */
    private boolean mIsLoading;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Refreshed on every scroll event and read only inside the scroll listener.
     */
    private int lastVisibleItem, totalItemCount;

    public OnlineVideosAdapter(RecyclerView recyclerView, Context context, List<OnlineVideo> videoList) {
        this.mContext = context;
        // Copying into a list owned by the adapter means later changes to the caller's list do not
        // reach the rows until updateList is called.
        this.mVideoList.clear();
        this.mVideoList.addAll(videoList);

        // The RecyclerView must already have a LinearLayoutManager, since this cast and the calls
        // in the scroll listener depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // With 20 items and last fully visible position 19, 20 <= 20 triggers a load; at
                // position 18, 20 <= 19 does not. When no item is fully visible the layout manager
                // reports -1, giving 0, which triggers only for an empty list.
                if (!mIsLoading && totalItemCount <= (lastVisibleItem + 1)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so no later trigger
                    // fires until setLoaded is called.
                    mIsLoading = true;
                }
            }
        });
    }

    /**
     * The RecyclerView is not notified here, so the caller has to signal the change itself before
     * the new size and rows are shown consistently.
     */
    public void updateList(List<OnlineVideo> videoList) {
        this.mVideoList.clear();
        this.mVideoList.addAll(videoList);
    }

    public void setListener(MenuListener listener) {
        this.mListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private OnlineVideoView mOnlineVideoView;
        private ProgressBar mPbDownloader;

        public MyViewHolder(View view) {
            super(view);
            mOnlineVideoView = (OnlineVideoView)view.findViewById(R.id.video_view);
            mPbDownloader = (ProgressBar)view.findViewById(R.id.pb_download);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these two values, so the null return is not reached for
        // them.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_video, parent, false);
            return new MyViewHolder(v);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading_more, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, which matches the view type chosen in onCreateViewHolder.
        if (holder instanceof MyViewHolder) {
            onBindVideoView((MyViewHolder)holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            onBindLoadingView((LoadingViewHolder)holder, position);
        }
    }

    private void onBindVideoView(final MyViewHolder holder, final int position) {
        final OnlineVideo video = mVideoList.get(position);
        holder.mOnlineVideoView.setVideo(video);
        // The download control is shown only for videos not yet downloaded.
        if (video.isDownloaded()) {
            holder.mOnlineVideoView.showDownload(false);
        } else {
            holder.mOnlineVideoView.showDownload(true);
        }

        // The row's progress bar is shown when a download starts, follows its progress and is
        // hidden again on failure.
        holder.mOnlineVideoView.setDownloadListener(new OnlineVideoView.DownloadListener() {
            @Override
            public void OnStart() {
                holder.mPbDownloader.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnProgress(int progress) {
                holder.mPbDownloader.setProgress(progress);
            }

            // Nothing changes on success, so the bar stays visible at its last progress.
            @Override
            public void OnSuccess() {

            }

            @Override
            public void OnFailure() {
                holder.mPbDownloader.setVisibility(View.INVISIBLE);
            }
        });

        // Click and menu listeners are attached only if a MenuListener exists at bind time. They
        // report the position captured at bind time, which names the right row only until the list
        // changes and rows are rebound.
        if (mListener != null) {
            holder.mOnlineVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time because the field may have been set to null
                    // after binding.
                    if (mListener != null) {
                        mListener.OnPresent(position);
                    }
                }
            });
            holder.mOnlineVideoView.setMenuListener(new OnlineVideoView.MenuListener() {
                @Override
                public void OnShareFacebook() {
                    mListener.OnShareFacebook(position);
                }

                @Override
                public void OnShareTwitter() {
                    mListener.OnShareTwitter(position);
                }

                @Override
                public void OnCopyLink() {
                    mListener.OnCopyLink(position);
                }

                @Override
                public void OnDownload() {
                    mListener.OnDownload(position);
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loading);
        }
    }

    /**
     * Nothing to bind: the loading row only shows its progress bar.
     */
    private void onBindLoadingView(LoadingViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list becomes a loading row, and every other entry becomes a video
        // row.
        return mVideoList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    /**
     * Call this once the requested page has been handled, so that the next scroll to the end can
     * trigger another load.
     */
    public void setLoaded() {
        mIsLoading = false;
    }
}
