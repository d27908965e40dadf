package jp.or.zensavik.komeiofficial.models.pojo;

/**
 * A video of the server's list: TopVideo's fields and JSON keys. It is not stored; a downloaded
 * video is kept as an OfflineVideo copied from it. isDownloaded is a local flag only.
 */
public class OnlineVideo extends TopVideo {
}
