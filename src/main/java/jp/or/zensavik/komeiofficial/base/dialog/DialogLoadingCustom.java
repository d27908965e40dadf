/*
 * Loading dialog with a cancel button and a timeout. build inflates the layout, wires the button
 * to the listener's OnCancel and creates a non-cancelable transparent dialog. show starts a
 * Handler timer that calls OnTimeout, and dismiss removes that timer. The dialog never closes
 * itself on cancel or timeout; it only reports them through the listener. build must run before
 * show or dismiss.
 */
package jp.or.zensavik.komeiofficial.base.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import jp.or.zensavik.komeiofficial.R;

public class DialogLoadingCustom {

    /**
     * 30,000 ms, used while mTimeout is still 0.
     */
    private static final int TIMEOUT_DEFAULT = 30 * 1000;

    private Context mContext;

    /**
     * May be null, in which case both cancel and timeout do nothing.
     */
    private OnLoadingListener mListener;

    private String mMessage;
    private boolean mIsCancelable;
    private AlertDialog mDialog;
    private Button mBtnCancel;
    private int mTimeout;
    private Handler mHandler;
    private Runnable mTimeoutRunnable;

    private DialogLoadingCustom() {
    }

    public DialogLoadingCustom(Context context) {
        mContext = context;
    }

    public DialogLoadingCustom setOnLoadingListener(OnLoadingListener listener) {
        mListener = listener;
        return this;
    }

    @SuppressLint("InflateParams")
    public DialogLoadingCustom build() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_loading, null);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);

        // The click only notifies the listener, which decides whether to close the dialog.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener == null) {
                    return;
                }
                mListener.OnCancel();
            }
        });

        dialog.setView(view);
        // Back presses and outside taps cannot close the dialog, so cancelling goes through the
        // button and the listener.
        dialog.setCancelable(false);
        mDialog = dialog.create();

        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return this;
    }

    public DialogLoadingCustom setMessage(String message) {
        mMessage = message;
        return this;
    }

    public DialogLoadingCustom setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
        return this;
    }

    /**
     * Each show from hidden starts a new timer, which dismiss removes, so OnTimeout fires only
     * for a dialog still showing 30 s after it was shown.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            startTimeoutCounter();
        }
    }

    public void dismiss() {
        // The timer is removed even when the dialog is already hidden. Before the first show
        // mHandler is null and there is nothing to remove.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
    }

    public interface OnLoadingListener {
        void OnTimeout();

        void OnCancel();
    }

    private void startTimeoutCounter() {
        // Each call makes a new Handler on the calling thread's looper, so show must run on a
        // thread that has a looper, normally the main thread.
        mHandler = new Handler();
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.OnTimeout();
            }
        };
        // an unset timeout falls back to the default
        mHandler.postDelayed(mTimeoutRunnable, mTimeout == 0 ? TIMEOUT_DEFAULT : mTimeout);
    }

    /**
     * Does nothing before build, when the button is not yet inflated.
     */
    public void hideButtonCancel() {
        if (mBtnCancel != null)
            mBtnCancel.setVisibility(View.GONE);
    }
}
