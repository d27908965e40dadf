/*
 * Holds a single top video in Realm. addTopVideo always empties the table before storing, so at
 * most one row exists, and getTopVideo returns that row or null.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;

import jp.or.zensavik.komeiofficial.models.pojo.TopVideo;

public class TopVideoDBHelper {
    private static TopVideoDBHelper instance;
    private Realm realm;

    private TopVideoDBHelper() {
        realm = RealmController.getInstance().getRealm();
    }

    private TopVideoDBHelper(Context context) {
        realm = RealmController.with(context).getRealm();
    }

    public static TopVideoDBHelper getInstance(Context context) {
        if (instance == null || instance.realm.isClosed()) {
            instance = new TopVideoDBHelper(context);
        }
        return instance;
    }

    /**
     * Unlike the public getInstance, this keeps an existing instance even when its Realm is
     * closed, and it takes the Realm from RealmController.getInstance().
     */
    private static TopVideoDBHelper getInstance() {
        if (instance == null) {
            instance = new TopVideoDBHelper();
        }
        return instance;
    }

    public void clearAll() {
        realm.beginTransaction();
        realm.delete(TopVideo.class);
        realm.commitTransaction();
    }

    /**
     * clearAll commits before the null check, so passing null leaves no top video stored. A
     * non-null video is written in a second transaction.
     */
    public void addTopVideo(TopVideo video) {
        clearAll();
        if (video == null)
            return;
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(video);
        realm.commitTransaction();
    }

    /**
     * Returns the managed object, or null when the table is empty.
     */
    public TopVideo getTopVideo() {
        realm.beginTransaction();
        TopVideo video = realm.where(TopVideo.class).findAll().first(null);
        realm.commitTransaction();
        return video;
    }
}
