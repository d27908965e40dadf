package jp.or.zensavik.komeiofficial.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Maps one vote entry from JSON by Gson, through the annotated names, and stores it in Realm under
 * its id. The start date stays the raw JSON string with no parsing here. Getters return fields
 * unchanged, so missing JSON keys read as null.
 */
public class VoteModel extends RealmObject {
    @PrimaryKey
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * The JSON key "start_date" maps to startDate; a different key in the payload leaves this
     * field null.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;

    public VoteModel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
