/*
 * Keeps the category menu in Realm through one shared helper. clearAll empties the table,
 * addObject inserts or replaces a whole list, and getAllObject reads it back in ascending id
 * order.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;

public class CategoryMenuDBHelper {
    private static CategoryMenuDBHelper instance;
    private Realm realm;

    private CategoryMenuDBHelper(Context context) {
        realm = RealmController.with(context).getRealm();
    }

    public static CategoryMenuDBHelper getInstance(Context context) {
        if (instance == null || instance.realm.isClosed()) {
            instance = new CategoryMenuDBHelper(context);
        }
        return instance;
    }

    public void clearAll() {
        realm.beginTransaction();
        realm.delete(MenuCategoryModel.class);
        realm.commitTransaction();
    }

    /**
     * One transaction covers the whole list instead of one per item. Items whose primary key is
     * already stored replace those rows.
     */
    public void addObject(List<MenuCategoryModel> menuList) {
        realm.beginTransaction();
        for (MenuCategoryModel menu :
                menuList) {
            realm.copyToRealmOrUpdate(menu);
        }
        realm.commitTransaction();
    }

    /**
     * The ArrayList is new, but its elements are still Realm-managed objects. They can be modified
     * only inside a transaction and become invalid once the Realm is closed.
     */
    public List<MenuCategoryModel> getAllObject() {
        List<MenuCategoryModel> list = new ArrayList<>();
        list.addAll(realm.where(MenuCategoryModel.class).findAll().sort("id", Sort.ASCENDING));
        return list;
    }
}
