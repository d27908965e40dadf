/*
 * Stores a popup entry, with title, image and pdf strings, as a Realm record whose primary key is
 * the string id from the JSON. Every getter turns a null field into an empty string. The setters
 * and the four-argument constructor keep null as given.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DangerousPopupResponse extends RealmObject {

    @PrimaryKey
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("pdf")
    private String pdf;

    /**
     * Realm needs this public no-argument constructor to create records when loading them.
     */
    public DangerousPopupResponse() {
    }

    public DangerousPopupResponse(String id, String title, String image, String pdf) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.pdf = pdf;
    }

    /**
     * Returns "" when no id was set, so a caller cannot tell a missing id from one stored as
     * empty.
     */
    public String getId() {
        if (id == null)
            return "";
        else
            return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImage() {
        if (image == null)
            return "";
        else
            return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPdf() {
        if (pdf == null)
            return "";
        else
            return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

}
