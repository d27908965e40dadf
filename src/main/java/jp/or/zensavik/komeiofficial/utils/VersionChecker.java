package jp.or.zensavik.komeiofficial.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Looks up the version of the app that the store lists, from the app's store page. The result of
 * execute().get() is that version string, e.g. "1.2.3".
 *
 * The page is expected to mark the version with the softwareVersion item property, as in
 * {@code <div itemprop="softwareVersion"> 1.2.3 </div>}; the text up to the next tag, trimmed, is
 * the version. When the page cannot be read or holds no such mark, the task cancels itself, so
 * get() throws CancellationException and the caller's catch takes over.
 */
public class VersionChecker extends AsyncTask<String, Void, String> {
    /**
     * Store page of a package; the package name fills the %s.
     */
    private static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=%s&hl=en";

    private static final Pattern VERSION_PATTERN = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<]*?)\\s*<");

    private static final int TIMEOUT = 15000;

    private final String mPackageName;

    public VersionChecker(String packageName) {
        mPackageName = packageName;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(String.format(STORE_PAGE_URL, URLEncoder.encode(mPackageName, "UTF-8")));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder page = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        page.append(line).append('\n');
                    }
                } finally {
                    reader.close();
                }
                Matcher matcher = VERSION_PATTERN.matcher(page);
                if (matcher.find() && !matcher.group(1).isEmpty()) {
                    return matcher.group(1);
                }
            }
        } catch (IOException e) {
            Timber.e(e, "VersionChecker");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // No version found: cancelling makes a waiting get() throw instead of returning null.
        cancel(false);
        return null;
    }
}
