package jp.or.zensavik.komeiofficial.utils.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import jp.or.zensavik.komeiofficial.helper.common.IFrameHelper;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;

/**
 * Shows the thumbnail image of a YouTube video.
 */
public class YoutubeThumbnailView extends FrameLayout {
    private static final String THUMBNAIL_URL = "https://img.youtube.com/vi/%s/hqdefault.jpg";
    private ImageView mImageView;

    public YoutubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the thumbnail of the video the URL names. A URL without a video id clears the image,
     * so a recycled row does not keep the previous video's thumbnail.
     */
    public void setSource(String youtubeUrl) {
        String id = IFrameHelper.getIdFromYoutubeUrl(youtubeUrl);
        if (id == null || id.isEmpty()) {
            Picasso.with(getContext()).cancelRequest(mImageView);
            mImageView.setImageDrawable(null);
            return;
        }
        LoadImageHelper.loadImage(getContext(), String.format(THUMBNAIL_URL, id), mImageView, true);
    }
}
