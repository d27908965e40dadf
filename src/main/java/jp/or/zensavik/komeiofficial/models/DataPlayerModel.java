/*
 * Groups the state of one playback session: the online or offline video being shown, the ExoPlayer
 * instance and the MediaSource fed to it. It only stores references; nothing here prepares, plays
 * or releases the player, so whoever sets simpleExoPlayer is left to release it.
 */
package jp.or.zensavik.komeiofficial.models;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;
import jp.or.zensavik.komeiofficial.models.pojo.OnlineVideo;

public class DataPlayerModel {

    private OnlineVideo onlineVideo;
    /**
     * Both video fields can be set at once; nothing here keeps only one of them present.
     */
    private OfflineVideo offlineVideo;
    private SimpleExoPlayer simpleExoPlayer;
    private MediaSource mediaSource;


    public OnlineVideo getOnlineVideo() {
        return onlineVideo;
    }

    public void setOnlineVideo(OnlineVideo onlineVideo) {
        this.onlineVideo = onlineVideo;
    }

    public OfflineVideo getOfflineVideo() {
        return offlineVideo;
    }

    public void setOfflineVideo(OfflineVideo offlineVideo) {
        this.offlineVideo = offlineVideo;
    }

    public SimpleExoPlayer getSimpleExoPlayer() {
        return simpleExoPlayer;
    }

    public void setSimpleExoPlayer(SimpleExoPlayer simpleExoPlayer) {
        this.simpleExoPlayer = simpleExoPlayer;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }
}
