/*
 * Binds stored offline videos from a Realm collection into RecyclerView rows, each row holding an
 * OfflineVideoView taken from the inflated row layout. The Realm base adapter is created with
 * auto-update on, so it follows changes to the collection and supplies the item count. This class
 * keeps its own reference to the same collection and reads rows from it by position. A
 * MenuListener set by the caller receives each row's menu actions as video ids, through a per-row
 * listener attached when the row is bound.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.view.OfflineVideoView;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;

public class OfflineVideosAdapter extends RealmRecyclerViewAdapter<OfflineVideo, OfflineVideosAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is created and reused each time the holder is bound to
         * another video.
         */
        OfflineVideoView mVideoView;

        public ViewHolder(View view) {
            super(view);
            mVideoView = (OfflineVideoView)view.findViewById(R.id.video_view);
        }
    }

    /**
     * Each callback gets the video id reported by the row view, not a position.
     */
    public interface MenuListener {
        void OnPresent(int videoId);
        void OnShareFacebook(int videoId);
        void OnShareTwitter(int videoId);
        void OnCopyLink(int videoId);
        void OnDelete(int videoId);
    }

    private List<OfflineVideo> mList = new ArrayList<>();
    private MenuListener mListener;

    public OfflineVideosAdapter(Context c, OrderedRealmCollection<OfflineVideo> list) {
        // Passing true turns on auto-updates, so the base adapter refreshes the rows itself when
        // the Realm collection changes.
        super(list, true);
        // Both mList and the base adapter point at the same collection, so a position counted by
        // the base adapter indexes mList directly.
        this.mList = list;
    }

    /**
     * Only rows bound after this call forward their menu actions, so set it before the first
     * layout pass to cover every row.
     */
    public void setListener(MenuListener listener) {
        this.mListener = listener;
    }

    /**
     * The list read when binding and the collection behind the item count and auto-updates are
     * swapped together.
     */
    public void setVideoList(OrderedRealmCollection<OfflineVideo> list) {
        this.mList = list;
        // updateData hands the new collection to the base adapter, which refreshes the rows and
        // follows that collection's changes from then on.
        updateData(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offline_video, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions come from the base adapter's count over this same collection, so they stay in
        // range while the two references match.
        OfflineVideo entry = mList.get(position);
        holder.mVideoView.setVideo(entry);
        // With no listener set, this bind attaches no menu listener to the row view.
        if (mListener != null) {
            // No position is involved: each callback passes on, unchanged, the id the row view
            // hands over.
            holder.mVideoView.setMenuListener(new OfflineVideoView.MenuListener() {
                @Override
                public void OnDelete(int videoId) {
                    mListener.OnDelete(videoId);
                }

                @Override
                public void OnShareFacebook(int videoId) {
                    mListener.OnShareFacebook(videoId);
                }

                @Override
                public void OnShareTwitter(int videoId) {
                    mListener.OnShareTwitter(videoId);
                }

                @Override
                public void OnCopyLink(int videoId) {
                    mListener.OnCopyLink(videoId);
                }

                @Override
                public void OnPresent(int videoId) {
                    mListener.OnPresent(videoId);
                }
            });
        }
    }
}
