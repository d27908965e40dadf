/*
 * Maps a titled set of candidate groups from JSON, where each Group holds a name and a list of
 * CandidateDetailResponse entries. No getter returns null: a missing group comes back as a new
 * empty Group, and a missing list as a new empty ArrayList. These defaults are built on each call
 * and not stored, so changes made to them are lost, and two calls return different objects.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupCandidatesResponse {
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Past group1, the field names do not follow the JSON keys. group2 reads key group11, group3
     * reads group2, group4 reads group3, group5 reads group4, and groupFavorite reads other.
     */
    @Expose
    @SerializedName("group1")
    private Group group1;

    @Expose
    @SerializedName("group11")
    private Group group2;

    @Expose
    @SerializedName("group2")
    private Group group3;

    @Expose
    @SerializedName("group3")
    private Group group4;

    @Expose
    @SerializedName("group4")
    private Group group5;

    @Expose
    @SerializedName("other")
    private Group groupFavorite;

    /**
     * Declared as an inner, non-static class, so each Group belongs to an outer
     * GroupCandidatesResponse; the getters below create their empty defaults through the current
     * instance.
     */
    public class Group {
        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("list_user")
        private ArrayList<CandidateDetailResponse> listUser = null;

        public String getName() {
            if (name == null)
                return "";
            else
                return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the stored list itself when one is present, so adding to it changes this Group;
         * when absent, the returned empty list is not kept.
         */
        public ArrayList<CandidateDetailResponse> getListUser() {
            if (listUser == null)
                return new ArrayList<>();
            else
                return listUser;
        }

        public void setListUser(ArrayList<CandidateDetailResponse> listUser) {
            this.listUser = listUser;
        }
    }

    public String getTitle() {
        if (title == null)
            return "";
        else
            return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An empty Group returned here has name "" and an empty user list, because its own getters
     * apply the same defaults.
     */
    public Group getGroup1() {
        if (group1 == null)
            return new Group();
        else
            return group1;
    }

    public void setGroup1(Group group1) {
        this.group1 = group1;
    }

    public Group getGroup2() {
        if (group2 == null)
            return new Group();
        else
            return group2;
    }

    public void setGroup2(Group group2) {
        this.group2 = group2;
    }

    public Group getGroup3() {
        if (group3 == null)
            return new Group();
        else
            return group3;
    }

    public void setGroup3(Group group3) {
        this.group3 = group3;
    }

    public Group getGroup4() {
        if (group4 == null)
            return new Group();
        else
            return group4;
    }

    public void setGroup4(Group group4) {
        this.group4 = group4;
    }

    public Group getGroup5() {
        if (group5 == null)
            return new Group();
        else
            return group5;
    }

    public void setGroup5(Group group5) {
        this.group5 = group5;
    }

    public Group getGroupFavorite() {
        if (groupFavorite == null)
            return new Group();
        else
            return groupFavorite;
    }

    public void setGroupFavorite(Group groupFavorite) {
        this.groupFavorite = groupFavorite;
    }
}
