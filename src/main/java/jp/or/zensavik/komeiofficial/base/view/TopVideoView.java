/*
 * Shows one top video card: title, comment, a thumbnail loaded with Picasso, and a new badge for
 * recent videos. setVideo stores the data and runs initViewData again, which also installs the
 * thumbnail click handler that forwards to the listener from setOnClickListener. clearData resets
 * the text, badge and thumbnail for reuse.
 */
package jp.or.zensavik.komeiofficial.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Date;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.models.pojo.TopVideo;
import jp.or.zensavik.komeiofficial.utils.Utils;

public class TopVideoView extends RelativeLayout {

    private ViewGroup mRootView;
    private TextView tvTitle;
    private TextView tvComment;
    private ImageView imvThumb;
    private ImageView imvNew;

    private TopVideo mVideo;
    private OnClickListener mClickListener;

    public TopVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Runs once with no video, so the thumbnail handler is in place before any setVideo.
        initViewData();
    }

    private void initView() {
        mRootView = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_video_top, this);
        tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        tvComment = (TextView) mRootView.findViewById(R.id.tv_comment);
        imvThumb = (ImageView) mRootView.findViewById(R.id.imv_thumb);
        imvNew = (ImageView) mRootView.findViewById(R.id.imv_new);
    }

    private void initViewData() {

        imvThumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener == null) return;
                // The thumbnail, not the whole card, is passed to the listener.
                mClickListener.onClick(imvThumb);
            }
        });

        if (mVideo == null) return;
        // A null field leaves the previous content in place.
        if (mVideo.getTitle() != null) {
            tvTitle.setText(mVideo.getTitle());
        }

        if (mVideo.getComment() != null) {
            tvComment.setText(mVideo.getComment());
        }

        if (mVideo.getThumb() != null) {
            Picasso.with(getContext()).load(mVideo.getThumb()).into(imvThumb);
        }

        if (mVideo.getCreatedAt() != null) {
            Date dateCreate = Utils.stringToDateByApi(mVideo.getCreatedAt());
            if (dateCreate != null) {
                // The badge shows at 14 days or fewer as reported by Utils: 3 shows it and 20
                // hides it. A missing or unparsable date leaves its visibility as it was.
                int days = Utils.elapseDayBetweenDates(dateCreate, new Date());
                if (days <= 14) {
                    imvNew.setVisibility(View.VISIBLE);
                } else {
                    imvNew.setVisibility(View.GONE);
                }
            }

        }


    }

    public void setVideo(TopVideo video) {
        // A null video keeps the current binding.
        if (video == null) return;
        mVideo = video;
        initViewData();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // This replaces the view's own click handling, so only thumbnail taps reach this listener.
        mClickListener = listener;
    }

    public void clearData() {
        imvNew.setVisibility(GONE);
        tvTitle.setText("");
        tvComment.setText("");
        imvThumb.setImageResource(android.R.color.white);
    }

}
