package jp.or.zensavik.komeiofficial;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.HttpMethod;

import org.json.JSONException;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.util.inject.Injector;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric runner for the app's tests and its run. The app posts forms with Apache HttpClient
 * 4.5, while android-all ships its own older org.apache.http classes; this runner leaves the whole
 * package to the class path, where the HttpClient jars come first, so both sides see one set of
 * classes. Retrofit hands its callbacks to the main thread only where the VM says it is Dalvik, as
 * on a device; on the JVM they would run on OkHttp's threads, so its Platform is first loaded in
 * each sandbox under that VM name. The Facebook SDK's Graph requests run as on a device through
 * {@link ShadowGraphRequest}, and the ActivityManager reports the app's process as foreground only
 * while an activity is resumed ({@link ShadowForegroundActivityManager}).
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final Injector INJECTOR = defaultInjector()
            .bind(GlobalConfigProvider.class, () -> new Config.Builder()
                    .setShadows(ShadowGraphRequest.class, ShadowForegroundActivityManager.class).build())
            .build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, sandbox.getRobolectricClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * The SDK puts every Graph connection in chunked streaming mode. Android's HttpURLConnection
     * sends a GET in that mode without a body; the JDK's refuses it ("cannot write to a
     * URLConnection if doOutput=false"). So the connection is made without that mode, and it is set
     * only for a request that writes a body (POST: one POST request, or a batch).
     */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {

        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", reflector(GraphRequestReflector.class).getUserAgent());
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            return connection;
        }

        @Implementation
        protected static void serializeToUrlConnection(GraphRequestBatch requests, HttpURLConnection connection)
                throws IOException, JSONException {
            if (requests.size() != 1 || requests.get(0).getHttpMethod() == HttpMethod.POST) {
                connection.setChunkedStreamingMode(0);
            }
            reflector(GraphRequestReflector.class).serializeToUrlConnection(requests, connection);
        }

        @ForType(GraphRequest.class)
        interface GraphRequestReflector {
            @Static
            String getUserAgent();

            @Static
            @Direct
            void serializeToUrlConnection(GraphRequestBatch requests, HttpURLConnection connection)
                    throws IOException, JSONException;
        }
    }
}
