/*
 * Shows one online video row (title, comment, thumbnail, a new badge, and download and menu
 * buttons) and runs the download flow for it. setVideo binds the data. The menu button opens a
 * popup, and both the download button and the popup entry lead through handleDownloadVideo to a
 * confirm dialog, a storage permission check and then startDownloadVideo, which drives a
 * DownloadVideoHelper. Download results are posted as DownloadVideoEvent on the default EventBus.
 * Every instance that is attached to a window is registered and updates its buttons when the
 * event's id matches its video, so rows for the same video stay in step. Outcomes reach callers
 * through DownloadListener and MenuListener.
 */
package jp.or.zensavik.komeiofficial.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.Date;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseDialog;
import jp.or.zensavik.komeiofficial.base.dialog.DialogVideoMenuCustom;
import jp.or.zensavik.komeiofficial.helper.common.ClipboardHelper;
import jp.or.zensavik.komeiofficial.helper.common.PermissionChecker;
import jp.or.zensavik.komeiofficial.helper.database.OfflineVideoDBHelper;
import jp.or.zensavik.komeiofficial.helper.download.DownloadVideoHelper;
import jp.or.zensavik.komeiofficial.models.events.DownloadVideoEvent;
import jp.or.zensavik.komeiofficial.models.pojo.OnlineVideo;
import jp.or.zensavik.komeiofficial.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineVideoView extends RelativeLayout {

    private ViewGroup mRootView;
    private TextView mTvTitle;
    private TextView mTvComment;
    private ImageView mImvThumb;
    private ImageView mImvNew;
    private ProgressBar mPbDownload;

    private ImageView mBtnDownload;
    /**
     * Set from the showDownload and showMenu XML attributes; initViewData applies them again on
     * every run.
     */
    private boolean mShowDownload = true;
    private ImageView mBtnMenu;
    private boolean mShowMenu = true;

    /**
     * Null until setVideo. While it is null, initViewData skips binding and handleDownloadVideo
     * and handleCopyClipboard return early.
     */
    private OnlineVideo mVideo;
    private DownloadListener mDownloadListener;
    private MenuListener mMenuListener;
    private OnClickListener mClickListener;

    public OnlineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: the flags must be read and the child views found before initViewData uses
        // them.
        readAttrs(attrs);
        initView();
        initViewData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("VideoView", "onAttachedToWindow");
        // Registration lasts only while attached, so a detached row receives no events and the bus
        // drops its reference after detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("VideoView", "onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
    }

    // Called when a DownloadVideoEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadVideoEvent event) {
        // Events for other videos are ignored, and with no video bound every event is dropped; for
        // example, a row bound to id 7 ignores progress for id 8.
        if (this.mVideo == null || event.getVideoId() != this.mVideo.getId()) return;
        Log.i("Action", "action: " + event.getAction() + "  " + event.getVideoId());
        switch (event.getAction()) {
            case START_DOWNLOAD:
                mBtnDownload.setVisibility(View.GONE);
                mPbDownload.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD_SUCCESS:
                // After success both views are INVISIBLE, so the row keeps their space but no
                // longer offers the download button.
                mBtnDownload.setVisibility(View.INVISIBLE);
                mPbDownload.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOAD_FAILED:
                mBtnDownload.setVisibility(View.VISIBLE);
                mPbDownload.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOADING:
                mBtnDownload.setVisibility(View.GONE);
                mPbDownload.setVisibility(View.VISIBLE);
                // The bar takes the event's percent as given; nothing is clamped here.
                mPbDownload.setProgress(event.getDownloadedPercent());
                break;
        }
    }

    private void readAttrs(AttributeSet attrs) {
        // The TypedArray from obtainStyledAttributes must be recycled after reading, which is done
        // below.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.OnlineVideoView, 0, 0);
        // Both default to true when the attribute is absent.
        mShowDownload = arr.getBoolean(R.styleable.OnlineVideoView_showDownload, true);
        mShowMenu = arr.getBoolean(R.styleable.OnlineVideoView_showMenu, true);
        arr.recycle();
    }

    private void initView() {

        // Inflating with this view as root attaches the layout to it and returns this view itself,
        // which is why the cast to RelativeLayout holds.
        mRootView = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_video_online, this);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvComment = (TextView) mRootView.findViewById(R.id.tv_comment);
        mImvThumb = (ImageView) mRootView.findViewById(R.id.imv_thumb);
        mBtnMenu = (ImageView) mRootView.findViewById(R.id.btn_menu);
        mBtnDownload = (ImageView) mRootView.findViewById(R.id.btn_download);
        mImvNew = (ImageView) mRootView.findViewById(R.id.imv_new);
        mPbDownload = (ProgressBar) mRootView.findViewById(R.id.pb_download);
    }

    private void initViewData() {

        // This runs from the constructor and again on every setVideo. Any visibility changed later
        // by showDownload, showMenu or download events is reset to the attribute values when the
        // row is rebound.
        if (mShowDownload) {
            mBtnDownload.setVisibility(View.VISIBLE);
        } else {
            mBtnDownload.setVisibility(View.GONE);
        }

        if (mShowMenu) {
            mBtnMenu.setVisibility(View.VISIBLE);
        } else {
            mBtnMenu.setVisibility(View.GONE);
        }

        // The thumbnail is the only view that calls the listener given to setOnClickListener.
        mImvThumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener == null) return;
                mClickListener.onClick(mImvThumb);
            }
        });

        // In the constructor mVideo is still null, so at that point only the visibility and the
        // listeners before this line are set up.
        if (mVideo == null) return;
        // A null field leaves whatever the view showed before, so on a reused row the old text
        // stays unless clearData ran first.
        if (mVideo.getTitle() != null) {
            mTvTitle.setText(mVideo.getTitle());
        }

        if (mVideo.getComment() != null) {
            mTvComment.setText(mVideo.getComment());
        }

        if (mVideo.getThumb() != null) {
            Picasso.with(getContext()).load(mVideo.getThumb()).into(mImvThumb);
        }

        // The badge shows when Utils reports 14 days or fewer since creation: 14 shows it and 15
        // hides it. A missing or unparsable date leaves the badge's visibility as it was.
        if (mVideo.getCreatedAt() != null) {
            Date dateCreate = Utils.stringToDateByApi(mVideo.getCreatedAt());
            if (dateCreate != null) {
                int days = Utils.elapseDayBetweenDates(dateCreate, new Date());
                if (days <= 14) {
                    mImvNew.setVisibility(View.VISIBLE);
                } else {
                    mImvNew.setVisibility(View.GONE);
                }
            }

        }

        // The popup opens only once a MenuListener is set.
        mBtnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mMenuListener == null) return;
                showPopupMenu();
            }
        });

        mBtnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button also waits for a MenuListener, not a DownloadListener, before it
                // reacts.
                if (mMenuListener == null) return;
                handleDownloadVideo();
            }
        });

    }

    /**
     * The popup hides its download entry when the offline database already holds this video's id.
     * The share entries only forward to the MenuListener. Copy link copies the URL even with no
     * listener set and then notifies the listener if there is one.
     */
    private void showPopupMenu() {
        DialogVideoMenuCustom menu = new DialogVideoMenuCustom(getContext(), DialogVideoMenuCustom.MenuType.ONLINE_TYPE);
        menu.setListener(new DialogVideoMenuCustom.DialogMenuListener() {
            @Override
            public void OnDownload() {
                if (mMenuListener == null) return;
                handleDownloadVideo();
            }

            @Override
            public void OnShareFacebook() {
                if (mMenuListener == null) return;
                mMenuListener.OnShareFacebook();
            }

            @Override
            public void OnShareTwitter() {
                if (mMenuListener == null) return;
                mMenuListener.OnShareTwitter();
            }

            @Override
            public void OnCopyLink() {
                handleCopyClipboard();
                if (mMenuListener == null) return;
                mMenuListener.OnCopyLink();
            }

            @Override
            public void OnDelete() {

            }
        }).hideDownloadIcon(isDownloadedVideo(mVideo)).build().show();
    }

    private void handleDownloadVideo() {
        // The MenuListener hears the request before the user confirms, and even when no video is
        // bound.
        if (mMenuListener != null) {
            mMenuListener.OnDownload();
        }
        if (mVideo == null) return;
        // Because setCancelable is false, the dialog closes only through its two buttons.
        new BaseDialog(getContext())
                .setTitle(getContext().getString(R.string.diaolog_download_video_title))
                .setMessage(getContext().getString(R.string.diaolog_download_video_message))
                .setPositiveButton(getContext().getString(R.string.diaolog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // handle click ok
                        if (PermissionChecker.haveStorePermission(getContext())) {
                            startDownloadVideo();
                        } else {
                            if (mDownloadListener != null) {
                                mDownloadListener.OnFailure();
                            }
                        }
                    }
                })
                .setNegativeButton(getContext().getString(R.string.diaolog_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // handle click cancel
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Requires mVideo to be set, because both result callbacks report its id, taken here. This row
     * switches to the progress bar at once. The posted result event then updates every row showing
     * the same id, this one included.
     */
    public void startDownloadVideo() {
        final DownloadVideoHelper download = new DownloadVideoHelper(getContext());
        final int videoId = mVideo.getId();
        if (mDownloadListener != null) {
            mDownloadListener.OnStart();
        }
        mBtnDownload.setVisibility(GONE);
        mPbDownload.setVisibility(VISIBLE);
        download.setOnDownloadListener(new DownloadVideoHelper.DownloadListener() {
            @Override
            public void onSuccess(String videoPath, String imagePath) {
                handleDownloadSuccess(videoPath, imagePath);
                DownloadVideoEvent event = new DownloadVideoEvent();
                event.setAction(DownloadVideoEvent.Action.DOWNLOAD_SUCCESS);
                event.setVideoId(videoId);
                EventBus.getDefault().post(event);
                mPbDownload.setVisibility(GONE);
            }

            @Override
            public void onFailure() {
                handleDownloadFailure();
                DownloadVideoEvent event = new DownloadVideoEvent();
                event.setAction(DownloadVideoEvent.Action.DOWNLOAD_FAILED);
                event.setVideoId(videoId);
                EventBus.getDefault().post(event);
                mPbDownload.setVisibility(GONE);
            }

            @Override
            public void OnProgress(int progress) {
                if (mDownloadListener != null) {
                    mDownloadListener.OnProgress(progress);
                }
                mPbDownload.setProgress(progress);
            }
        });

        // The listener is attached before this call, so it is in place when the helper reports
        // back.
        download.startDownload(mVideo);
    }

    public void setVideo(OnlineVideo video) {
        // A null video is ignored and the earlier binding stays.
        if (video == null) return;
        mVideo = video;
        initViewData();
    }

    private void handleDownloadSuccess(String videoPath, String imagePath) {
        if (mDownloadListener != null) {
            mDownloadListener.OnSuccess();
        }
        Toast.makeText(getContext(), getContext().getString(R.string.toast_download_success), Toast.LENGTH_LONG).show();
    }

    private void handleDownloadFailure() {
        if (mDownloadListener != null) {
            mDownloadListener.OnFailure();
        }
        // The download button comes back on failure so the download can be requested again.
        mBtnDownload.setVisibility(VISIBLE);
        Toast.makeText(getContext(), getContext().getString(R.string.toast_download_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // This replaces normal view clicks: the listener is only stored, and only thumbnail taps
        // call it, with the thumbnail as the view argument.
        mClickListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.mDownloadListener = listener;
    }

    public void setMenuListener(MenuListener menuListener) {
        mMenuListener = menuListener;
    }

    public void handleCopyClipboard() {
        if (mVideo == null) return;
        // Copies the video's play URL and confirms with a toast; with no video bound, nothing is
        // copied and no toast appears.
        ClipboardHelper.copyToClipboard(getContext(), mVideo.getUrlPlay());
        Toast.makeText(getContext(), getContext().getString(R.string.toast_copied), Toast.LENGTH_LONG).show();
    }

    public void clearData() {
        // Only the content is reset; buttons, progress bar and listeners keep their state. The
        // thumbnail is set to white so the old image is not shown.
        mImvNew.setVisibility(GONE);
        mTvTitle.setText("");
        mTvComment.setText("");
        mImvThumb.setImageResource(android.R.color.white);
    }

    /**
     * OnFailure also fires when storage permission is missing at confirm time, with no OnStart
     * before it.
     */
    public interface DownloadListener {
        void OnStart();

        void OnSuccess();

        void OnFailure();

        void OnProgress(int percent);
    }

    public interface MenuListener {
        /**
         * Called when a download is requested, before the confirm dialog appears.
         */
        void OnDownload();

        void OnShareFacebook();

        void OnShareTwitter();

        void OnCopyLink();
    }


    public void showDownload(boolean show) {
        if (mBtnDownload != null) {
            mBtnDownload.setVisibility(show ? VISIBLE : GONE);
        }
        if (mPbDownload != null) {
            // The progress bar is hidden either way, even if a download for this row is still
            // running.
            mPbDownload.setVisibility(GONE);
        }
    }

    public void showMenu(boolean show) {
        if (mBtnMenu != null) {
            mBtnMenu.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public boolean isDownloadedVideo(OnlineVideo video) {
        boolean isDownloaded = false;
        // True whenever the offline database returns any object for this id.
        Object offlineVideo = OfflineVideoDBHelper.getInstance(getContext()).getObjectByID(video.getId());
        if (offlineVideo != null) isDownloaded = true;
        return isDownloaded;
    }
}
