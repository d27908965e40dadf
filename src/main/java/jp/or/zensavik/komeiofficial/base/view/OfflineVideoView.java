/*
 * Displays one saved video as a row showing its title, comment, a thumbnail loaded with Picasso
 * from a local file, and its created date. Data appears only after setVideo(), which binds the
 * fields and registers the click handlers. Tapping the row reports OnPresent. The menu button
 * opens DialogVideoMenuCustom in OFFLINE_TYPE, and its actions are forwarded to MenuListener with
 * the bound video's id. Delete first asks for confirmation in a BaseDialog, and copy-link writes
 * the play URL to the clipboard even when no listener is set.
 */
package jp.or.zensavik.komeiofficial.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseDialog;
import jp.or.zensavik.komeiofficial.base.dialog.DialogVideoMenuCustom;
import jp.or.zensavik.komeiofficial.helper.common.ClipboardHelper;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;
import jp.or.zensavik.komeiofficial.utils.Utils;

/**
 *
 * Note: layout
 * {@link jp.or.zensavik.komeiofficial.R.layout#layout_video_offline}
 */
public class OfflineVideoView extends RelativeLayout {
    private static final String TAG = "OfflineVideoView";

    /**
     * Each callback receives the id of the currently bound video.
     */
    public interface MenuListener {
        void OnPresent(int videoId);

        void OnDelete(int videoId);

        void OnShareFacebook(int videoId);

        void OnShareTwitter(int videoId);

        void OnCopyLink(int videoId);
    }

    private ViewGroup mRootView;
    private View mLayoutRoot;
    private TextView mTvTitle;
    private TextView mTvComment;
    private ImageView mImvThumb;
    private ImageView mBtnMenu;
    private TextView mTvCreatedDate;

    private OfflineVideo mVideo;
    private MenuListener mMenuListener;

    public OfflineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must come before any binding, because initViewData() uses the views found here.
        initView();
        // mVideo is still null at this point, so this returns at once; real binding happens in
        // setVideo().
        initViewData();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to this view and returns this view,
        // so mRootView is this RelativeLayout.
        mRootView = (RelativeLayout) inflater.inflate(R.layout.layout_video_offline, this);

        mLayoutRoot = mRootView.findViewById(R.id.layout_root);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvComment = (TextView) mRootView.findViewById(R.id.tv_comment);
        mImvThumb = (ImageView) mRootView.findViewById(R.id.imv_thumb);
        mBtnMenu = (ImageView) mRootView.findViewById(R.id.btn_menu);
        mTvCreatedDate = (TextView) mRootView.findViewById(R.id.tv_created_date);
    }

    private void initViewData() {
        if (mVideo == null)
            return;

        // set title
        if (mVideo.getTitle() != null)
            mTvTitle.setText(mVideo.getTitle());

        // set comment
        if (mVideo.getComment() != null)
            mTvComment.setText(mVideo.getComment());

        // set thumbnail image
        if (mVideo.getThumbFile() != null) {
            Log.i(TAG, "ThumbFile = " + mVideo.getThumbFile());
            Picasso.with(getContext())
                    .load(new File(mVideo.getThumbFile()))
                    .into(mImvThumb);
        }

        // set created date
        if (mVideo.getCreatedAt() != null) {
            // The API-format timestamp is parsed and then reformatted for display.
            Date date = Utils.stringToDateByApi(mVideo.getCreatedAt());
            mTvCreatedDate.setText(Utils.dateToStringNormal(date));
        }

        // register event
        mLayoutRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuListener != null)
                    mMenuListener.OnPresent(mVideo.getId());
            }
        });

        // register event (Menu button)
        mBtnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only when a listener is set, even though copy-link itself would
                // not need one.
                if (mMenuListener == null)
                    return;
                showPopupMenu();
            }
        });
    }

    private void showPopupMenu() {
        // OFFLINE_TYPE shows the delete button and hides download.
        new DialogVideoMenuCustom(getContext(), DialogVideoMenuCustom.MenuType.OFFLINE_TYPE)
                .setListener(new DialogVideoMenuCustom.DialogMenuListener() {
                    @Override
                    public void OnDelete() {
                        // Deletion is not reported directly; it goes through the confirmation
                        // dialog first.
                        handleDeleteVideo();
                    }

                    @Override
                    public void OnDownload() {

                    }

                    @Override
                    public void OnShareFacebook() {
                        if (mMenuListener == null)
                            return;
                        mMenuListener.OnShareFacebook(mVideo.getId());
                    }

                    @Override
                    public void OnShareTwitter() {
                        if (mMenuListener == null)
                            return;
                        mMenuListener.OnShareTwitter(mVideo.getId());
                    }

                    @Override
                    public void OnCopyLink() {
                        // クリップボードにコピーする
                        handleCopyClipboard();

                        if (mMenuListener == null)
                            return;
                        mMenuListener.OnCopyLink(mVideo.getId());
                    }
                }).build().show();
    }

    /*
     * Methods for or to/from Item
     */

    /**
     * Set video
     * @param video
     */
    public void setVideo(OfflineVideo video) {
        // A null video leaves the current display and handlers unchanged, because initViewData()
        // returns early.
        mVideo = video;
        initViewData();
    }

    /**
     * Set menu listener
     * @param listener
     */
    public void setMenuListener(MenuListener listener) {
        mMenuListener = listener;
    }

    /*
     * Methods for handling
     */

    public void handleCopyClipboard() {
        if (mVideo == null)
            return;
        // The play URL is copied, and a long toast confirms the copy.
        ClipboardHelper.copyToClipboard(getContext(), mVideo.getUrlPlay());
        Toast.makeText(getContext(), getContext().getString(R.string.toast_copied), Toast.LENGTH_LONG).show();
    }

    private void handleDeleteVideo() {
        if (mVideo == null)
            return;

        // The dialog is not cancelable, so the user must press OK or Cancel. Only OK reports
        // OnDelete, and Cancel just closes the dialog.
        new BaseDialog(getContext())
                .setTitle(getContext().getString(R.string.diaolog_delete_video_title))
                .setMessage(getContext().getString(R.string.diaolog_delete_video_message))
                .setPositiveButton(getContext().getString(R.string.diaolog_button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mMenuListener == null)
                                    return;
                                // Uses the video bound when OK is pressed, which may differ from
                                // the one bound when the menu opened if setVideo() ran in between.
                                mMenuListener.OnDelete(mVideo.getId());
                            }
                        })
                .setNegativeButton(getContext().getString(R.string.diaolog_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setCancelable(false)
                .show();
    }
}
