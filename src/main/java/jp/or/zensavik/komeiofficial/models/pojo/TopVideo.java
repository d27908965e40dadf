/*
 * Holds a video as a Realm record keyed by id, with the same seven JSON-mapped server fields as
 * OfflineVideo plus a local isDownloaded flag that carries no JSON annotations. The clone method
 * builds a separate plain instance carrying all eight values. A copy can then be changed, for
 * example by flipping isDownloaded, without touching the object it came from.
 */
package jp.or.zensavik.komeiofficial.models.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TopVideo extends RealmObject {

    @Expose
    @SerializedName("id")
    @PrimaryKey
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("thumb")
    private String thumb;

    @Expose
    @SerializedName("url_download")
    private String urlDownload;

    @Expose
    @SerializedName("url_play")
    private String urlPlay;

    /**
     * Read from the JSON key public_date.
     */
    @Expose
    @SerializedName("public_date")
    private String createdAt;

    private boolean isDownloaded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
    }

    public String getUrlPlay() {
        return urlPlay;
    }

    public void setUrlPlay(String urlPlay) {
        this.urlPlay = urlPlay;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    /**
     * Builds the copy with new and the setters instead of super.clone, so Cloneable is not needed
     * and no CloneNotSupportedException is declared. A TopVideo created with new is an unmanaged
     * Realm object, so changing the copy does not write to Realm.
     */
    @Override
    public TopVideo clone() {
        TopVideo topVideo = new TopVideo();

        topVideo.setId(this.id);
        topVideo.setTitle(this.title);
        topVideo.setComment(this.comment);
        topVideo.setThumb(this.thumb);
        topVideo.setUrlDownload(this.urlDownload);
        topVideo.setUrlPlay(this.urlPlay);
        topVideo.setCreatedAt(this.createdAt);
        topVideo.setDownloaded(this.isDownloaded);

        return topVideo;
    }
}
