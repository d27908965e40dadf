package jp.or.zensavik.komeiofficial;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.networks.RetrofitClient;

import okhttp3.OkHttpClient;

/** Puts the stand-in server (stubs/server) in the state a test needs: other data, or out of reach. */
public final class StandInServer {

    private StandInServer() {
    }

    /** Runs the steps while one of the server's data files holds the given text, then puts the file back. */
    public static void withData(String file, String text, Runnable steps) throws Exception {
        Path path = Paths.get("stubs/server/data", file);
        byte[] kept = Files.readAllBytes(path);
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        try {
            steps.run();
        } finally {
            Files.write(path, kept);
        }
    }

    /** New connections go to a closed local port, except those to the hosts given. */
    public static void offline(String reachableHosts) {
        ((OkHttpClient) RetrofitClient.getJsonClient(ApiUtils.BASE_URL + ApiUtils.SUB_URL_API).callFactory())
                .connectionPool().evictAll();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", reachableHosts);
    }

    public static void online() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }
}
