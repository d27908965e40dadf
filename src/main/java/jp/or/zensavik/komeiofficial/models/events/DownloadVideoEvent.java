package jp.or.zensavik.komeiofficial.models.events;

/**
 * Posted on the EventBus while an online video downloads. videoId is the OnlineVideo id;
 * downloadedPercent (0-100) is set only for DOWNLOADING.
 */
public class DownloadVideoEvent {

    public enum Action {
        START_DOWNLOAD,
        DOWNLOADING,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAILED
    }

    private Action action;
    private int videoId;
    private int downloadedPercent;

    public DownloadVideoEvent() {
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getDownloadedPercent() {
        return downloadedPercent;
    }

    public void setDownloadedPercent(int downloadedPercent) {
        this.downloadedPercent = downloadedPercent;
    }
}
