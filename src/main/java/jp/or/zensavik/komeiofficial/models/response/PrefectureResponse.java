/*
 * Gson model for one prefecture entry, holding its id, name and area name as strings. Every getter
 * turns a missing value into an empty string, so callers can trim or compare without null checks.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrefectureResponse
{
    @SerializedName("prefecture_area_name")
    @Expose
    private String prefectureAreaName;
    @SerializedName("prefecture_id")
    @Expose
    private String prefectureId;
    @SerializedName("prefecture_name")
    @Expose
    private String prefectureName;

    /**
     * The id stays a string as received, so comparing it with a numeric id needs a conversion by
     * the caller.
     */
    public String getPrefectureId()
    {
        if (prefectureId == null)
        {
            return "";
        }

        return prefectureId;
    }

    public void setPrefectureId(String prefectureId) {
        this.prefectureId = prefectureId;
    }

    public String getPrefectureAreaName()
    {
        if (prefectureAreaName == null)
        {
            return "";
        }

        return prefectureAreaName;
    }

    public void setPrefectureAreaName(String prefectureAreaName) {
        this.prefectureAreaName = prefectureAreaName;
    }

    public String getPrefectureName()
    {
        if (prefectureName == null)
        {
            return "";
        }

        return prefectureName;
    }

    public void setPrefectureName(String prefectureName) {
        this.prefectureName = prefectureName;
    }
}
