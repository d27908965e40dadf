package jp.or.zensavik.komeiofficial.models.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video of the server's list, with the same JSON keys as TopVideo. It is not stored; a
 * downloaded video is kept as an OfflineVideo copied from it. isDownloaded is a local flag only.
 */
public class OnlineVideo {

    @Expose
    @SerializedName("id")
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

    @Expose
    @SerializedName("public_date")
    private String createdAt;

    private boolean isDownloaded;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public String getUrlPlay() {
        return urlPlay;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
