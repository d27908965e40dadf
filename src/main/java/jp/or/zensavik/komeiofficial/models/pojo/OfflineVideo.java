/*
 * Describes a video kept for offline playback as a Realm record keyed by id. It combines the seven
 * server fields read from JSON with four fields that are set only on the device. A record is
 * usually seeded from an OnlineVideo, which copies the server fields and leaves videoFile,
 * thumbFile and downloadedAt null and publicTime at 0, so those must be filled in through their
 * setters afterwards. Getters and setters read and write the fields directly, with no null
 * defaults.
 */
package jp.or.zensavik.komeiofficial.models.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfflineVideo extends RealmObject {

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
     * Filled from the JSON key public_date, not from a key named after the field.
     */
    @Expose
    @SerializedName("public_date")
    private String createdAt;

    private String videoFile;

    private String thumbFile;

    private String downloadedAt;

    /**
     * Neither value constructor sets this field, so it stays 0 until setPublicTime is called.
     */
    private long publicTime;

    /**
     * Realm needs a public no-argument constructor to build the records it loads.
     */
    public OfflineVideo() {
    }

    /**
     * Copies only the seven server fields, so for an OnlineVideo with id 7 the result has id 7,
     * null file paths and downloadedAt, and publicTime 0; a null argument throws
     * NullPointerException on the first copy.
     */
    public OfflineVideo(OnlineVideo onlineVideo) {
        this.id = onlineVideo.getId();
        this.title = onlineVideo.getTitle();
        this.comment = onlineVideo.getComment();
        this.thumb = onlineVideo.getThumb();
        this.urlDownload = onlineVideo.getUrlDownload();
        this.urlPlay = onlineVideo.getUrlPlay();
        this.createdAt = onlineVideo.getCreatedAt();
    }

    /**
     * Sets every field except publicTime, which is left at 0.
     */
    public OfflineVideo(int id, String title, String comment, String thumb, String urlDownload, String urlPlay, String createdAt, String videoFile, String thumbFile, String downloadedAt) {
        this.id = id;
        this.title = title;
        this.comment = comment;
        this.thumb = thumb;
        this.urlDownload = urlDownload;
        this.urlPlay = urlPlay;
        this.createdAt = createdAt;
        this.videoFile = videoFile;
        this.thumbFile = thumbFile;
        this.downloadedAt = downloadedAt;
    }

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

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getThumbFile() {
        return thumbFile;
    }

    public void setThumbFile(String thumbFile) {
        this.thumbFile = thumbFile;
    }

    public String getDownloadedAt() {
        return downloadedAt;
    }

    public void setDownloadedAt(String downloadedAt) {
        this.downloadedAt = downloadedAt;
    }

    public long getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(long publicTime) {
        this.publicTime = publicTime;
    }
}
