/*
 * Keeps at most one vote in Realm. addObject always clears the table first, and getObject returns
 * the stored vote or null.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;

import jp.or.zensavik.komeiofficial.models.VoteModel;

public class VoteDBHelper {
    private static VoteDBHelper instance;
    private Realm realm;

    private VoteDBHelper(Context context) {
        realm = RealmController.with(context).getRealm();
    }

    public static VoteDBHelper getInstance(Context context) {
        if (instance == null || instance.realm.isClosed()) {
            instance = new VoteDBHelper(context);
        }
        return instance;
    }

    public void clearAll() {
        realm.beginTransaction();
        realm.delete(VoteModel.class);
        realm.commitTransaction();
    }

    /**
     * Both branches clear first, so passing null erases the stored vote. The clear and the insert
     * commit in two separate transactions.
     */
    public void addObject(VoteModel vote) {
        if (vote == null) {
            clearAll();
        } else {
            clearAll();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(vote);
            realm.commitTransaction();
        }
    }

    public VoteModel getObject() {
        return realm.where(VoteModel.class).findAll().first(null);
    }
}
