package jp.or.zensavik.komeiofficial.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stores one top-screen menu tile in Realm, keyed by its position, with an image path, an optional
 * icon path and a link to the MenuModel it opens. The position key keeps one tile per slot.
 * Getters return stored values as they are, so null paths reach callers.
 */
public class TopMenuModel extends RealmObject {
    @PrimaryKey
    private int position;
    private String imagePath;
    private String iconPath;
    /**
     * Realm stores this as a link to a MenuModel row, not as a copy of its values.
     */
    private MenuModel menu;

    public TopMenuModel() {
    }

    /**
     * Leaves iconPath null; callers that need an icon must call setIconPath afterwards.
     */
    public TopMenuModel(int position, String imagePath, MenuModel menu) {
        this.position = position;
        this.imagePath = imagePath;
        this.menu = menu;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public MenuModel getMenu() {
        return menu;
    }

    public void setMenu(MenuModel menu) {
        this.menu = menu;
    }

}
