package jp.or.zensavik.komeiofficial.models.response;

/**
 * Reply of the YouTube videos endpoint with part=snippet. Nothing reads its fields, so none are
 * mapped.
 */
public class YoutubeInfoResponsev3 {
}
