/*
 * Holds the top and player data models for the whole process. Each model is created on first
 * request and kept for the application's lifetime, so every activity and fragment sees the same
 * instance.
 */
package jp.or.zensavik.komeiofficial.base;

import android.app.Application;

import jp.or.zensavik.komeiofficial.models.DataPlayerModel;
import jp.or.zensavik.komeiofficial.models.DataTopModel;

public class ZensavikApplication extends Application {

    private DataTopModel mDataTop;
    private DataPlayerModel mDataPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        initDebugLog();
    }

    private void initDebugLog() {
    }

    /**
     * The first caller receives a freshly constructed model, and every later caller gets that same
     * object.
     */
    public DataTopModel getTopData() {
        if (mDataTop == null) {
            mDataTop = new DataTopModel();
        }
        return mDataTop;
    }

    public DataPlayerModel getDataPlayer() {
        if (mDataPlayer == null) {
            mDataPlayer = new DataPlayerModel();
        }
        return mDataPlayer;
    }
}
