/*
 * Gson maps the payload's menus array onto MenuModel items.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.models.MenuModel;

/**
 * Payload of v2/menus/top. A missing "menus" gives an empty list.
 */
public class TopMenuReponse
{
    @SerializedName("menus")
    @Expose
    private List<MenuModel> menus = null;

    public List<MenuModel> getMenus()
    {
        // When the key is missing, each call builds a new empty list, so items added to it are not
        // kept.
        return menus == null ? new ArrayList<MenuModel>() : menus;
    }
}
