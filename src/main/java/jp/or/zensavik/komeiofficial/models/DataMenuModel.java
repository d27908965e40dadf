/*
 * Holds the selected MenuModel, null until setSelectedMenu is called.
 */
package jp.or.zensavik.komeiofficial.models;

public class DataMenuModel {

    private MenuModel selectedMenu;

    public MenuModel getSelectedMenu() {
        return selectedMenu;
    }

    public void setSelectedMenu(MenuModel selectedMenu) {
        this.selectedMenu = selectedMenu;
    }
}
