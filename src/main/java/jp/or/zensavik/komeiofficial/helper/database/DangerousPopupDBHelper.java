/*
 * Stores popup responses in Realm so isHas can later report whether an identical one, matched on
 * id, image and pdf, is already present. clear and add each run their own transaction through one
 * shared helper.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;

import jp.or.zensavik.komeiofficial.models.response.DangerousPopupResponse;

import timber.log.Timber;

public class DangerousPopupDBHelper {

    private static DangerousPopupDBHelper instance;
    private Realm realm;

    private DangerousPopupDBHelper(Context context) {
        realm = RealmController.with(context).getRealm();
    }

    public static DangerousPopupDBHelper getInstance(Context context) {
        if (instance == null || instance.realm.isClosed()) {
            instance = new DangerousPopupDBHelper(context);
        }
        return instance;
    }

    public void clear() {
        realm.beginTransaction();
        realm.delete(DangerousPopupResponse.class);
        realm.commitTransaction();
    }

    /**
     * Replaces any stored row with the same id, so only the latest image and pdf for an id are
     * kept.
     */
    public void add(DangerousPopupResponse entity) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(entity);
        realm.commitTransaction();
    }

    /**
     * All three fields must match, so a stored popup with the same id but a new image or pdf gives
     * false. Query errors are logged and also give false.
     */
    public boolean isHas(DangerousPopupResponse entity) {
        try {
            DangerousPopupResponse item = realm.where(DangerousPopupResponse.class)
                    .equalTo("id", entity.getId())
                    .equalTo("image", entity.getImage())
                    .equalTo("pdf", entity.getPdf())
                    .findFirst();

            return item != null;
        } catch (Exception e) {
            Timber.e(e, "DangerousPopupDBHelper_isHas_Exception");
        }
        return false;
    }
}
