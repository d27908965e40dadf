/*
 * Carries the default Twitter OAuth access token, token secret, consumer key and consumer secret
 * read from a JSON config response. Each getter returns an empty string rather than null when the
 * key was missing or null in the JSON, so callers can pass the values on without null checks. The
 * setters store whatever they are given, null included.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigKomeitoTwitterResponse {

    @Expose
    @SerializedName("oauth_access_token_default")
    private String oauthAccessTokenDefault;

    @Expose
    @SerializedName("oauth_access_token_secret_default")
    private String oauthAccessTokenSecretDefault;

    @Expose
    @SerializedName("consumer_key_default")
    private String consumerKeyDefault;

    @Expose
    @SerializedName("consumer_secret_default")
    private String consumerSecretDefault;

    /**
     * The same null-to-empty rule holds for all four getters, so an empty result cannot be told
     * apart from a missing key.
     */
    public String getOauthAccessTokenDefault() {
        if (oauthAccessTokenDefault == null)
            return "";
        else
            return oauthAccessTokenDefault;
    }

    public void setOauthAccessTokenDefault(String oauthAccessTokenDefault) {
        this.oauthAccessTokenDefault = oauthAccessTokenDefault;
    }

    public String getOauthAccessTokenSecretDefault() {
        if (oauthAccessTokenSecretDefault == null)
            return "";
        else
            return oauthAccessTokenSecretDefault;
    }

    public void setOauthAccessTokenSecretDefault(String oauthAccessTokenSecretDefault) {
        this.oauthAccessTokenSecretDefault = oauthAccessTokenSecretDefault;
    }

    public String getConsumerKeyDefault() {
        if (consumerKeyDefault == null)
            return "";
        else
            return consumerKeyDefault;
    }

    public void setConsumerKeyDefault(String consumerKeyDefault) {
        this.consumerKeyDefault = consumerKeyDefault;
    }

    public String getConsumerSecretDefault() {
        if (consumerSecretDefault == null)
            return "";
        else
            return consumerSecretDefault;
    }

    public void setConsumerSecretDefault(String consumerSecretDefault) {
        this.consumerSecretDefault = consumerSecretDefault;
    }
}
