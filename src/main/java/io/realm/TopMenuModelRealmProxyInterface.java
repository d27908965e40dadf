/*
 * Declares getter and setter pairs that tie one MenuModel to an int position, with string
 * imagePath and iconPath.
 */
package io.realm;

import jp.or.zensavik.komeiofficial.models.MenuModel;

public interface TopMenuModelRealmProxyInterface {
    public MenuModel realmGet$menu();
    public void realmSet$menu(MenuModel value);
    public int realmGet$position();
    public void realmSet$position(int value);
    public String realmGet$imagePath();
    public void realmSet$imagePath(String value);
    public String realmGet$iconPath();
    public void realmSet$iconPath(String value);
}
