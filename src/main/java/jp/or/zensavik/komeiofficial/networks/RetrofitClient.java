/*
 * Creates the Retrofit instances behind ApiUtils. The JSON and string clients are built once and
 * cached in static fields. The Twitter client is rebuilt on every call because it carries the
 * OAuth credentials passed in. Each OkHttp client gets a logging interceptor and one-minute
 * connect, write and read timeouts.
 */
package jp.or.zensavik.komeiofficial.networks;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

import timber.log.Timber;

public class RetrofitClient {

    private static Retrofit jsonRetrofit = null;
    private static Retrofit stringRetrofit = null;

    /**
     * baseUrl is read only on the first call; later calls return the cached instance whatever URL
     * they pass.
     */
    public static Retrofit getJsonClient(String baseUrl) {

        if (jsonRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // The rebuilt request keeps the original method and body, so it goes out
                    // unchanged; the interceptor only logs it.
                    Request request = original.newBuilder()
                            .method(original.method(), original.body()).build();
                    // The query is left out of the log: it may carry access tokens and API keys
                    Timber.d("getJsonClient API " + request.method() + "  " + request.url().newBuilder().query(null).build());
                    return chain.proceed(request);
                }
            });
            OkHttpClient client = builder.connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES).build();
            // The Gson converter parses responses into the model classes named by ApiJsonService.
            jsonRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return jsonRetrofit;
    }

    /**
     * Same caching rule as getJsonClient but in its own field, so the two clients never share an
     * instance.
     */
    public static Retrofit getStringClient(String baseUrl) {

        if (stringRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request request = original.newBuilder()
                            .method(original.method(), original.body()).build();
                    Timber.d("getStringClient API " + request.method() + "  " + request.url().url());
                    return chain.proceed(request);
                }
            });

            OkHttpClient client = builder.connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES).build();
            // The Scalars converter returns bodies as plain Strings, matching the Call<String>
            // methods of ApiStringService.
            stringRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(client)
                    .build();
        }
        return stringRetrofit;
    }

    public static Retrofit getTwitterClient(String baseUrl, String consumerKey, String consumerSecret, String token, String tokenSecret) {

        // The consumer key pair and the access token pair together let SigningInterceptor compute
        // an OAuth signature for each request.
        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(consumerKey, consumerSecret);
        consumer.setTokenWithSecret(token, tokenSecret);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .method(original.method(), original.body()).build();
                Timber.d("getTwitterClient API " + request.method() + "  " + request.url().url());
                return chain.proceed(request);
            }
        });

        // Interceptors run in the order they are added, so the logger sees each request before
        // SigningInterceptor adds its signature.
        OkHttpClient client = builder.addInterceptor(new SigningInterceptor(consumer))
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES).build();

        // Not cached: each call returns a new Retrofit bound to the credentials passed in.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }
}
