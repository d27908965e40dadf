/*
 * Builds a menu dialog for a video whose panel slides up from the bottom, offering delete or
 * download, two share actions, copy link and close. A caller constructs it, optionally calls
 * setListener and hideDownloadIcon, then must call build() before show() or dismiss(), because
 * both read mDialog, which only build() creates. Each action button first dismisses the dialog and
 * then forwards to the listener if one is set. The menu type chooses which of delete and download
 * is visible, and the panel stays hidden until show() animates it in.
 */
package jp.or.zensavik.komeiofficial.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.or.zensavik.komeiofficial.R;

public class DialogVideoMenuCustom {

    private static final String TAG = "DialogVideoMenuCustom";

    /**
     * ONLINE_TYPE shows download and hides delete; OFFLINE_TYPE shows delete and hides download.
     */
    public enum MenuType {
        ONLINE_TYPE,
        OFFLINE_TYPE,
    }

    /**
     * Each callback runs after the dialog has been dismissed, and none runs when no listener is
     * set.
     */
    public interface DialogMenuListener {
        void OnDelete();

        void OnDownload();

        void OnShareFacebook();

        void OnShareTwitter();

        void OnCopyLink();
    }

    /**
     * Alpha given to the download button when hideDownloadIcon(true) disables it.
     */
    private static final float ALPHA_DISABLED_IMAGE = 0.4f;

    private Context mContext;
    private View mBtnDelete;
    private View mBtnDownload;
    private View mBtnShareFacebook;
    private View mBtnShareTwitter;
    private View mBtnCopyLink;
    private View mBtnClose;
    private DialogMenuListener mListener;
    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;
    private ViewGroup mViewGroup;
    /**
     * When true, build() disables and dims the download button rather than changing its
     * visibility; visibility comes only from the menu type.
     */
    private boolean mIsHideDownloadIcon = false;
    private DialogVideoMenuCustom.MenuType mMenuType = DialogVideoMenuCustom.MenuType.ONLINE_TYPE;

    /**
     * The menu type stays at its default, ONLINE_TYPE.
     */
    public DialogVideoMenuCustom(Context context) {
        mContext = context;
    }

    public DialogVideoMenuCustom(Context context, DialogVideoMenuCustom.MenuType menuType) {
        mContext = context;
        mMenuType = menuType;
    }

    /**
     * The click handlers read mListener when clicked, so the listener can also be set or replaced
     * after build().
     */
    public DialogVideoMenuCustom setListener(DialogMenuListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Takes effect only if called before build(), which reads the flag once.
     */
    public DialogVideoMenuCustom hideDownloadIcon(boolean isHideDownloadIcon) {
        mIsHideDownloadIcon = isHideDownloadIcon;
        return this;
    }

    /**
     * Each call inflates a new layout and replaces mDialog and mViewGroup. The menu type and the
     * download flag are applied here, so later changes to them need another build().
     */
    public DialogVideoMenuCustom build() {
        mDialogBuilder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuLayout = inflater.inflate(R.layout.dialog_menu_video_online, null);
        mViewGroup = (ViewGroup) menuLayout.findViewById(R.id.layout_menu);
        // Kept GONE so that show() can reveal the panel together with its slide-up animation.
        mViewGroup.setVisibility(View.GONE);

        // Close Dialog
        mBtnClose = menuLayout.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Delete
        mBtnDelete = menuLayout.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the menu is already closed when the
                // callback opens something else, such as a delete confirmation.
                dismiss();

                if (mListener == null)
                    return;
                mListener.OnDelete();
                Log.i(TAG, "OnDelete");
            }
        });

        // Download
        mBtnDownload = menuLayout.findViewById(R.id.btn_download);
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (mListener == null)
                    return;
                mListener.OnDownload();
                Log.i(TAG, "OnDownload");
            }
        });

        // Share Facebook
        mBtnShareFacebook = menuLayout.findViewById(R.id.btn_facebook);
        mBtnShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (mListener == null)
                    return;
                mListener.OnShareFacebook();
                Log.i(TAG, "OnShareFacebook");
            }
        });

        // Share Twitter
        mBtnShareTwitter = menuLayout.findViewById(R.id.btn_twitter);
        mBtnShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (mListener == null)
                    return;
                mListener.OnShareTwitter();
                Log.i(TAG, "OnShareTwitter");
            }
        });

        // Copy Link
        mBtnCopyLink = menuLayout.findViewById(R.id.btn_copy);
        mBtnCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (mListener == null)
                    return;
                mListener.OnCopyLink();
                Log.i(TAG, "OnCopyLink");
            }
        });

        // hide/show menu type's items
        if (mMenuType == MenuType.ONLINE_TYPE) {
            mBtnDelete.setVisibility(View.GONE);
            mBtnDownload.setVisibility(View.VISIBLE);
        } else if (mMenuType == MenuType.OFFLINE_TYPE) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnDownload.setVisibility(View.GONE);
        }

        // disable download item
        if (mIsHideDownloadIcon) {
            mBtnDownload.setEnabled(false);
            mBtnDownload.setAlpha(ALPHA_DISABLED_IMAGE);
        }

        // create dialog
        mDialogBuilder.setView(menuLayout);
        // Back and outside touches do not close the dialog; only the close button or an action
        // does.
        mDialogBuilder.setCancelable(false);
        mDialog = mDialogBuilder.create();
        // A transparent window background keeps the window's default frame from showing around the
        // custom layout.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return this;
    }

    public void show() {
        // A dialog that is already showing is neither shown again nor re-animated.
        if (!mDialog.isShowing()) {
            mDialog.show();

            // set match_parent
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Animation animationUp = AnimationUtils.loadAnimation(mContext, R.anim.animation_bottom_up);
            mViewGroup.startAnimation(animationUp);
            mViewGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the dialog is not showing, so every button can call it unconditionally.
     */
    public void dismiss() {
        if (mDialog.isShowing())
            mDialog.dismiss();
    }
}
