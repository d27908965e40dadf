package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Graph's oauth/access_token. expires_in is in seconds; a missing value reads as 0.
 */
public class AccessTokenFacebookResponse {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("expires_in")
    @Expose
    private long expiresIn;

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
