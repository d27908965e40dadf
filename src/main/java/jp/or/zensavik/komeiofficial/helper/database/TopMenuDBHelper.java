/*
 * Stores the top menu entries in Realm and looks them up by position. Each write runs in its own
 * transaction. updateImagePath and updateIconPath query the managed row inside the transaction and
 * set the path in place. getMenuByPosition and getAllObject return live managed objects that
 * change with later writes.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

import jp.or.zensavik.komeiofficial.models.TopMenuModel;

public class TopMenuDBHelper {
    private static TopMenuDBHelper instance;
    private Realm realm;

    private TopMenuDBHelper(Context context) {
        realm = RealmController.with(context).getRealm();
    }

    public static TopMenuDBHelper getInstance(Context context) {
        if (instance == null || instance.realm.isClosed()) {
            instance = new TopMenuDBHelper(context);
        }
        return instance;
    }

    public void clearAll() {
        realm.beginTransaction();
        realm.delete(TopMenuModel.class);
        realm.commitTransaction();
    }

    /**
     * One transaction covers the whole list. Entries whose primary key already exists replace
     * their rows.
     */
    public void addListObject(List<TopMenuModel> menuModels) {
        realm.beginTransaction();
        for (TopMenuModel menuModel : menuModels) {
            realm.copyToRealmOrUpdate(menuModel);
        }
        realm.commitTransaction();
    }

    public void addObject(TopMenuModel menuModel) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(menuModel);
        realm.commitTransaction();
    }

    /**
     * The lookup runs after beginTransaction because setters on a managed object work only inside
     * a write transaction. An unknown position changes nothing but still commits.
     */
    public void updateImagePath(int position, String imagePath) {
        realm.beginTransaction();
        TopMenuModel menuModel = getMenuByPosition(position);
        if (menuModel != null) {
            menuModel.setImagePath(imagePath);
        }
        realm.commitTransaction();
    }

    public void updateIconPath(int position, String iconPath) {
        realm.beginTransaction();
        TopMenuModel menuModel = getMenuByPosition(position);
        if (menuModel != null) {
            menuModel.setIconPath(iconPath);
        }
        realm.commitTransaction();
    }

    /**
     * Returns the first match, or null if there is none. The object is managed, so any caller
     * other than the update methods here must open a transaction before changing it.
     */
    public TopMenuModel getMenuByPosition(int position) {
        return realm.where(TopMenuModel.class).equalTo("position", position).findAll().first(null);
    }

    /**
     * The live RealmResults is returned as a List, sorted by ascending position. It stays valid
     * only while the Realm is open.
     */
    public List<TopMenuModel> getAllObject() {
        return realm.where(TopMenuModel.class).findAll().sort("position", Sort.ASCENDING);
    }
}
