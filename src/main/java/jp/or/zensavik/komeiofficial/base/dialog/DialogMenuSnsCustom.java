/*
 * Settings dialog with a login toggle, a push-notification toggle and a cancel button. Callers set
 * the starting statuses and the listener, then call build. build inflates the layout, applies the
 * statuses through settingView and creates a non-cancelable transparent dialog. show and dismiss
 * act only when the visibility differs. Toggle changes and the cancel click go to OnSnsListener,
 * which decides what happens next, including closing the dialog.
 */
package jp.or.zensavik.komeiofficial.base.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import jp.or.zensavik.komeiofficial.R;

public class DialogMenuSnsCustom {

    private Context mContext;
    private ToggleButton mTgFacebook;
    private ToggleButton mTgPushNotify;
    private Button mBtnCancel;
    private AlertDialog.Builder mDialogBuilder;
    private AlertDialog mDialog;

    /**
     * Read only by settingView, so changes made after build reach the toggles only if settingView
     * runs again.
     */
    private boolean mFacebookStatus = false;
    private boolean mPushNotifyStatus = false;

    /**
     * Read when each event fires, so it can be set before or after build.
     */
    private OnSnsListener mListener;

    private DialogMenuSnsCustom() {
    }

    public DialogMenuSnsCustom(Context context) {
        mContext = context;
    }

    @SuppressLint("InflateParams")
    public DialogMenuSnsCustom build() {
        mDialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_menu_sns, null);

        mTgFacebook = (ToggleButton) view.findViewById(R.id.toggle_login_facebook);
        mTgPushNotify = (ToggleButton) view.findViewById(R.id.toggle_push_alert);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);

        // Must follow the findViewById calls, because it uses the toggles and the button.
        settingView();

        mDialogBuilder.setView(view);
        mDialogBuilder.setCancelable(false);
        mDialog = mDialogBuilder.create();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public void settingView() {
        // Checked states are set before the change listeners are attached, so restoring the
        // statuses during build does not fire OnLoginFacebook or OnPushNotification. On a later
        // call the earlier listeners are already attached, so a changed status would fire them.
        if (mFacebookStatus) {
            mTgFacebook.setChecked(true);
        } else {
            mTgFacebook.setChecked(false);
        }

        if (mPushNotifyStatus) {
            mTgPushNotify.setChecked(true);
        } else {
            mTgPushNotify.setChecked(false);
        }

        mTgFacebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Fires on every change with the new checked state, including setChecked calls
                // made from code once the listener is attached.
                if (mListener != null) {
                    mListener.OnLoginFacebook(isChecked);
                }
            }
        });

        mTgPushNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mListener != null) {
                    mListener.OnPushNotification(isChecked);
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only notifies the listener; it has to call dismiss to close the dialog.
                if (mListener != null) {
                    mListener.OnCancel();
                }
            }
        });
    }

    public DialogMenuSnsCustom setListener(OnSnsListener listener) {
        mListener = listener;
        return this;
    }

    public DialogMenuSnsCustom setFacebookStatus(boolean facebookStatus) {
        mFacebookStatus = facebookStatus;
        return this;
    }

    public DialogMenuSnsCustom setPushNotifyStatus(boolean pushNotifyStatus) {
        mPushNotifyStatus = pushNotifyStatus;
        return this;
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnSnsListener {
        void OnLoginFacebook(boolean checked);

        void OnPushNotification(boolean checked);

        void OnCancel();
    }
}
