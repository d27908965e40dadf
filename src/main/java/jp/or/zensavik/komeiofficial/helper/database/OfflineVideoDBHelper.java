/*
 * Keeps offline video records in Realm through one shared helper, with adds, single and bulk
 * deletes, and lookups by id. Reads return live Realm objects and results rather than copies. They
 * reflect later writes and stay valid only while this helper's Realm is open.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;

public class OfflineVideoDBHelper {
    private static OfflineVideoDBHelper instance;
    private Realm realm;

    /**
     * Takes the Realm from RealmController.getInstance() instead of from a context.
     */
    private OfflineVideoDBHelper() {
        realm = RealmController.getInstance().getRealm();
    }

    private OfflineVideoDBHelper(Context context) {
        realm = RealmController.with(context).getRealm();
    }

    public static OfflineVideoDBHelper getInstance(Context context) {
        if (instance == null || instance.realm.isClosed()) {
            instance = new OfflineVideoDBHelper(context);
        }
        return instance;
    }

    /**
     * Unlike the public getInstance, this keeps an existing instance even when its Realm has been
     * closed.
     */
    private static OfflineVideoDBHelper getInstance() {
        if (instance == null) {
            instance = new OfflineVideoDBHelper();
        }
        return instance;
    }

    public void clearAll() {
        realm.beginTransaction();
        realm.delete(OfflineVideo.class);
        realm.commitTransaction();
    }

    /**
     * A null video is ignored without opening a transaction.
     */
    public void addObject(OfflineVideo video) {
        if (video == null)
            return;
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(video);
        realm.commitTransaction();
    }

    /**
     * Sorted by publicTime, largest value first.
     */
    public RealmResults<OfflineVideo> getAllObject() {
        return realm.where(OfflineVideo.class).findAll().sort("publicTime", Sort.DESCENDING);
    }

    /**
     * Returns null when no video has this id.
     */
    public OfflineVideo getObjectByID(int id) {
        return realm.where(OfflineVideo.class).equalTo("id", id).findAll().first(null);
    }

    /**
     * Matches on id only, so a detached copy with the same id removes the stored row.
     */
    public void removeObject(OfflineVideo video) {
        realm.beginTransaction();
        realm.where(OfflineVideo.class).equalTo("id", video.getId()).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    public void removeAll() {
        realm.beginTransaction();
        realm.where(OfflineVideo.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }
}
