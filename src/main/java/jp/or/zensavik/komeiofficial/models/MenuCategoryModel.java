/*
 * Realm-persisted, Gson-mapped category of menu entries: id is the primary key, category its
 * label, and menu the ordered MenuModel list decoded from the JSON "menu" array.
 */
package jp.or.zensavik.komeiofficial.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class MenuCategoryModel extends RealmObject {

    @PrimaryKey
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("menu")
    private RealmList<MenuModel> menu;

    public MenuCategoryModel() {
        this.menu = new RealmList<>();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<MenuModel> getMenu() {
        return menu;
    }

    /**
     * Replaces the contents of the existing RealmList instead of the reference, so the list made
     * in the constructor is kept; a null argument throws.
     */
    public void setMenu(List<MenuModel> menu) {
        this.menu.clear();
        this.menu.addAll(menu);
    }
}
