/*
 * Wraps the single TopVideo that Gson reads from the "video" key; unlike the other responses here,
 * getVideo returns null when the key is absent.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import jp.or.zensavik.komeiofficial.models.pojo.TopVideo;

public class TopVideoResponse {

    @SerializedName("video")
    @Expose
    private TopVideo video;

    public TopVideo getVideo() {
        return video;
    }

    public void setVideo(TopVideo video) {
        this.video = video;
    }

}
