/*
 * Retrofit endpoints answered as plain text: ScalarsConverterFactory turns each body into a
 * String, and the device id goes into the path.
 */
package jp.or.zensavik.komeiofficial.networks;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiStringService {

    @POST("setdevice/{id}")
    Call<String> registerPushId(@Path("id") String deviceId);

    @POST("removedevice/{id}")
    Call<String> unregisterPushId(@Path("id") String deviceId);

    @GET("getmenu/smartphone/")
    Call<String> getListMenu();

}
