/*
 * Builds service proxies from RetrofitClient. The app JSON and string services reuse cached
 * Retrofit instances, while each Twitter call builds a new OAuth-signing client. Both base URLs
 * end in a slash, which Retrofit requires.
 */
package jp.or.zensavik.komeiofficial.networks;

public class ApiUtils {

    public static final String BASE_URL = "https://hp.zensavik.or.jp/";
    public static final String BASE_URL_TWITTER = "https://api.twitter.com/";
    public static final String SUB_URL_API = "appapi/";

    public static ApiJsonService getApiJsonService() {
        return RetrofitClient.getJsonClient(BASE_URL + SUB_URL_API).create(ApiJsonService.class);
    }

    public static ApiStringService getApiStringService() {
        return RetrofitClient.getStringClient(BASE_URL + SUB_URL_API).create(ApiStringService.class);
    }

    public static ApiJsonService getApiTwitterService(String consumerKey, String consumerSecret, String token, String tokenSecret) {
        return RetrofitClient.getTwitterClient(BASE_URL_TWITTER, consumerKey, consumerSecret, token, tokenSecret).create(ApiJsonService.class);
    }

}
