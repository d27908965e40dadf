/*
 * Gson model for a response whose "categories" array becomes a list of menu category models; the
 * list stays null when the key is absent, since the getter supplies no default.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;

public class ListMenuResponse
{
    @SerializedName("categories")
    @Expose
    private List<MenuCategoryModel> categories = null;

    public List<MenuCategoryModel> getCategories()
    {
        return categories;
    }

    public void setCategories(List<MenuCategoryModel> categories)
    {
        this.categories = categories;
    }
}
