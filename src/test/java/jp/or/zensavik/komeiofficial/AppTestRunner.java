package jp.or.zensavik.komeiofficial;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for the app's tests and its run. The app posts forms with Apache HttpClient
 * 4.5, while android-all ships its own older org.apache.http classes; this runner leaves the whole
 * package to the class path, where the HttpClient jars come first, so both sides see one set of
 * classes.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
