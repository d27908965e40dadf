/*
 * Holds one user's social-network settings as Gson reads them from the v3/user/sns response, with
 * a nested Facebook block of OAuth code fields and a nested Twitter block of OAuth credentials.
 * Every String getter turns a missing value into an empty string. When a block is absent, the
 * object getters return a fresh empty Facebook or Twitter, so callers can chain getters without
 * null checks. The Facebook values match the code, client_id and redirect_uri parameters of the
 * token-exchange request. The four Twitter values match the arguments of the signing client:
 * consumer key, consumer secret, token and token secret.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SnsConfigResponse {

    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("facebook")
    @Expose
    private Facebook facebook;

    @SerializedName("twitter")
    @Expose
    private Twitter twitter;

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Facebook getFacebook() {
        // The empty Facebook made here is not stored in the field, so a setter called on it is
        // lost; call setFacebook to keep a value.
        return facebook == null ? new Facebook() : facebook;
    }

    public void setFacebook(Facebook facebook) {
        this.facebook = facebook;
    }

    public Twitter getTwitter() {
        // Same rule as getFacebook: the fresh Twitter is not kept, and all four of its getters
        // return "".
        return twitter == null ? new Twitter() : twitter;
    }

    public void setTwitter(Twitter twitter) {
        this.twitter = twitter;
    }

    public class Facebook {
        @SerializedName("fb_uid")
        @Expose
        private String fbUid;
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("client_id")
        @Expose
        private String clientId;
        @SerializedName("redirect_uri")
        @Expose
        private String redirectUri;

        public String getFbUid() {
            return fbUid == null ? "" : fbUid;
        }

        public void setFbUid(String fbUid) {
            this.fbUid = fbUid;
        }

        public String getCode() {
            // The server's failure text is treated like a missing code: both give "", so an empty
            // code means no usable code either way.
            return code == null || code.equals("Can not get code, something wrong!") ? "" : code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getClientId() {
            return clientId == null ? "" : clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getRedirectUri() {
            return redirectUri == null ? "" : redirectUri;
        }

        public void setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
        }
    }

    public class Twitter {
        @SerializedName("consumer_key")
        @Expose
        private String consumerKey;
        @SerializedName("consumer_secret")
        @Expose
        private String consumerSecret;
        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("token_secret")
        @Expose
        private String tokenSecret;

        public String getConsumerKey() {
            return consumerKey == null ? "" : consumerKey;
        }

        public void setConsumerKey(String consumerKey) {
            this.consumerKey = consumerKey;
        }

        public String getConsumerSecret() {
            return consumerSecret == null ? "" : consumerSecret;
        }

        public void setConsumerSecret(String consumerSecret) {
            this.consumerSecret = consumerSecret;
        }

        public String getToken() {
            return token == null ? "" : token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getTokenSecret() {
            return tokenSecret == null ? "" : tokenSecret;
        }

        public void setTokenSecret(String tokenSecret) {
            this.tokenSecret = tokenSecret;
        }
    }
}
