/*
 * Declares getter and setter pairs for a menu category: an Integer id, a category string and a
 * RealmList of MenuModel entries.
 */
package io.realm;

import jp.or.zensavik.komeiofficial.models.MenuModel;

public interface MenuCategoryModelRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public RealmList<MenuModel> realmGet$menu();
    public void realmSet$menu(RealmList<MenuModel> value);
}
