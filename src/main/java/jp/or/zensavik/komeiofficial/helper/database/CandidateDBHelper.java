/*
 * Stores candidate records in Realm through one shared helper. Each write runs in its own
 * transaction. Reads return detached copies built with the entity's full constructor, so callers
 * can change them freely and must pass them back to add to persist the changes.
 * removeAllExceptFavorite chains these steps: it deletes, reads the survivors back through getAll,
 * and writes each one again through add.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.models.RCandidateEntity;

import timber.log.Timber;

public class CandidateDBHelper {

    private static CandidateDBHelper instance;
    private Realm realm;

    private CandidateDBHelper(Context context) {
        realm = RealmController.with(context).getRealm();
    }

    /**
     * Only the first call's context is used. Every later call returns that same instance and its
     * Realm, until RealmController.destroy() closes that Realm; the next call then makes a new one.
     */
    public static CandidateDBHelper getInstance(Context context) {
        if (instance == null || instance.realm.isClosed()) {
            instance = new CandidateDBHelper(context);
        }
        return instance;
    }

    /**
     * Deletes every candidate, favorites included.
     */
    public void clear() {
        realm.beginTransaction();
        realm.delete(RCandidateEntity.class);
        realm.commitTransaction();
    }

    /**
     * The delete commits first so that getAll then returns only favorites. Each survivor is set to
     * group 6 and rewritten in its own transaction, replacing the stored row with the same userId.
     * For example, favorites in groups 1 and 3 both end in group 6. Setting the group outside a
     * transaction works only because getAll returns unmanaged copies.
     */
    public void removeAllExceptFavorite() {
        realm.beginTransaction();
        realm.where(RCandidateEntity.class).equalTo("isFavorite", false).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        List<RCandidateEntity> favorites = getAll();
        for (RCandidateEntity item : favorites) {
            item.setTypeGroup(6);
            add(item);
        }
    }

    /**
     * An unknown userId deletes nothing but still commits an empty transaction.
     */
    public void remove(String userId) {
        realm.beginTransaction();
        RCandidateEntity entity = realm.where(RCandidateEntity.class).equalTo("userId", userId).findFirst();
        if (entity != null) {
            entity.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Replaces the row with the same userId primary key or inserts a new one, so adding the same
     * candidate twice leaves one row.
     */
    public void add(RCandidateEntity entity) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(entity);
        realm.commitTransaction();
    }

    /**
     * When no row matches or the query throws, this returns a blank entity from the no-argument
     * constructor rather than null. Callers must check its fields, not null, to detect that no
     * candidate was found.
     */
    public RCandidateEntity get(String userId) {
        RCandidateEntity result = new RCandidateEntity();
        try {
            RCandidateEntity rEntity = realm.where(RCandidateEntity.class)
                    .equalTo("userId", userId)
                    .findFirst();

            if (rEntity != null) {
                result = new RCandidateEntity(
                        rEntity.getUserId(),
                        rEntity.getTypeGroup(),
                        rEntity.isFavorite(),
                        rEntity.getFbUid(),
                        rEntity.getClientIdFacebook(),
                        rEntity.getRedirectUriFacebook(),
                        rEntity.getTokenFacebook(),
                        rEntity.getExpireFacebook(),
                        rEntity.getConsumerKeyTwitter(),
                        rEntity.getConsumerSecretTwitter(),
                        rEntity.getTokenTwitter(),
                        rEntity.getTokenSecretTwitter());
            }
        } catch (Exception e) {
            Timber.e(e, "CandidateDBHelper_get_Exception");
        }
        return result;
    }

    /**
     * Copies come back in ascending typeGroup order. If an exception is thrown partway through the
     * loop, the copies made so far are returned.
     */
    public ArrayList<RCandidateEntity> getAll() {
        ArrayList<RCandidateEntity> entityList = new ArrayList<>();
        try {
            RealmResults<RCandidateEntity> rEntityList = realm.where(RCandidateEntity.class)
                    .findAll()
                    .sort("typeGroup", Sort.ASCENDING);

            RCandidateEntity entity;
            for (RCandidateEntity rEntity : rEntityList) {
                entity = new RCandidateEntity(
                        rEntity.getUserId(),
                        rEntity.getTypeGroup(),
                        rEntity.isFavorite(),
                        rEntity.getFbUid(),
                        rEntity.getClientIdFacebook(),
                        rEntity.getRedirectUriFacebook(),
                        rEntity.getTokenFacebook(),
                        rEntity.getExpireFacebook(),
                        rEntity.getConsumerKeyTwitter(),
                        rEntity.getConsumerSecretTwitter(),
                        rEntity.getTokenTwitter(),
                        rEntity.getTokenSecretTwitter());

                entityList.add(entity);
            }
        } catch (Exception e) {
            Timber.e(e, "CandidateDBHelper_getAll_Exception");
        }
        return entityList;
    }
}
