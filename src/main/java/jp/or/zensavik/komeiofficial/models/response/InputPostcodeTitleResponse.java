package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of v3/user/gettitle. A new instance serves as the default when "data" is absent, so a
 * null title comes back as "".
 */
public class InputPostcodeTitleResponse {

    @SerializedName("title")
    @Expose
    private String title;

    public InputPostcodeTitleResponse() {
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
}
