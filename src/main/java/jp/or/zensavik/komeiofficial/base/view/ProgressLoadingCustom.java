package jp.or.zensavik.komeiofficial.base.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;

/**
 * A loading overlay with a cancel button. Each show() starts a timer that reports OnTimeout
 * unless dismiss() comes first.
 */
public class ProgressLoadingCustom extends RelativeLayout {
    private static final int TIMEOUT_DEFAULT = 30 * 1000; // 30s

    private ViewGroup mRootView;
    private Button mBtnCancel;
    private OnLoadingListener mListener;
    private int mTimeout;
    private Handler mHandler;
    private Runnable mTimeoutRunnable;

    public ProgressLoadingCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        mListener = listener;
    }

    private void initView() {
        mRootView = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_progress_loading_custom, this);
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener == null) return;
                mListener.OnCancel();
            }
        });
    }

    private void startTimeoutCounter() {
        // Handler() binds to the calling thread's Looper, so show() has to be called on a thread
        // that has one, normally the UI thread. A timer left from an earlier show() is removed
        // first, so one timer runs at a time.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        mHandler = new Handler();
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(mListener == null) return;
                mListener.OnTimeout();
            }
        };
        // A timeout of 0 falls back to 30 000 ms.
        mHandler.postDelayed(mTimeoutRunnable, mTimeout == 0 ? TIMEOUT_DEFAULT : mTimeout);
    }

    public void show() {
        mRootView.setVisibility(VISIBLE);
        startTimeoutCounter();
    }

    public void dismiss() {
        mRootView.setVisibility(GONE);
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
    }

    public interface OnLoadingListener {
        void OnCancel();

        void OnTimeout();
    }
}
