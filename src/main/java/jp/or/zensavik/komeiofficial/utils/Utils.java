package jp.or.zensavik.komeiofficial.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.or.zensavik.komeiofficial.helper.common.IFrameHelper;
import jp.or.zensavik.komeiofficial.models.FileNameModel;

/**
 * Small static helpers shared by the screens: colours, dp, HTML text, YouTube ids, network state,
 * dates and file names.
 */
public class Utils {
    /**
     * Date format of the API's date strings, e.g. "2018-07-01 09:30:00".
     */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Date format shown to the user, e.g. "2018/07/01".
     */
    private static final String NORMAL_DATE_FORMAT = "yyyy/MM/dd";

    /**
     * No instances; static methods only.
     */
    private Utils() {
    }

    public static int getColorWrapper(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px.
     */
    public static int convertDpsToPixel(Context context, int dps) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    /**
     * A null text gives an empty result.
     */
    @SuppressWarnings("deprecation")
    public static Spanned getStringFromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Same match as IFrameHelper.getIdFromYoutubeUrl, but gives "" instead of null when no id is
     * found.
     */
    public static String getYoutubeVideoId(String youtubeUrl) {
        String id = IFrameHelper.getIdFromYoutubeUrl(youtubeUrl);
        return id == null ? "" : id;
    }

    /**
     * True when any network is connected, whatever its type.
     */
    public static boolean isNetworkReady(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns null when the text is null or does not parse.
     */
    public static Date stringToDateByApi(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToStringByApi(Date date) {
        return new SimpleDateFormat(API_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * A null date gives "".
     */
    public static String dateToStringNormal(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(NORMAL_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Whole days from one date to the other, rounded down: 14 days and 23 hours give 14. An end
     * before the start gives a negative count.
     */
    public static int elapseDayBetweenDates(Date start, Date end) {
        return (int) TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }

    /**
     * Splits the last path segment of a URL at its last dot, so ".../docs/report.pdf?x=1" gives
     * "report" and "pdf". A segment without a dot gives the whole segment and extension "". A null
     * or empty URL gives null.
     */
    public static FileNameModel subFileName(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String name = url.trim();
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf('#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.substring(name.lastIndexOf('/') + 1);

        FileNameModel fileNameModel = new FileNameModel();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            fileNameModel.setFileName(name.substring(0, dot));
            fileNameModel.setExtension(name.substring(dot + 1));
        } else {
            fileNameModel.setFileName(name);
        }
        return fileNameModel;
    }
}
