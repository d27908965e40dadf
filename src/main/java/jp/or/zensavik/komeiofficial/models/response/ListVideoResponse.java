/*
 * Gson model for one page of a video listing: the "videos" array, a "total" count and an
 * "end_page" flag.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.or.zensavik.komeiofficial.models.pojo.OnlineVideo;

public class ListVideoResponse
{
    @SerializedName("end_page")
    @Expose
    private boolean endPage;
    @SerializedName("total")
    @Expose
    private int total;
    @SerializedName("videos")
    @Expose
    private List<OnlineVideo> videos = null;

    /**
     * Both values are stored as primitives, so an absent "end_page" reads false and an absent
     * "total" reads 0. The getters box these values, and the setters unbox their arguments.
     */
    public Boolean getEndPage()
    {
        return endPage;
    }

    public void setEndPage(Boolean endPage)
    {
        this.endPage = endPage;
    }

    public Integer getTotal()
    {
        return total;
    }

    public void setTotal(Integer total)
    {
        this.total = total;
    }

    public List<OnlineVideo> getVideos()
    {
        return videos;
    }

    public void setVideos(List<OnlineVideo> videos)
    {
        this.videos = videos;
    }
}
