/*
 * Pulls a YouTube video id out of common URL forms and builds either a bare embed URL or a small
 * HTML page holding an autoplaying, full-width iframe.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IFrameHelper {
    /**
     * Returns null when no id is found; otherwise the id is extracted a second time, with the same
     * result, to build the page.
     */
    public static String buildYoutubeIFrame(String youtubeUrl) {
        if (getIdFromYoutubeUrl(youtubeUrl) == null) {
            return null;
        }

        return "<!DOCTYPE HTML>" + " <html> <head></head>" + " <body style=\"background-color:transparent; margin:0 0 0 0;  padding:0 0 0 0;\">" + " <iframe width=\"100%\" height=\"270\" src=\"" + "https://www.youtube.com/embed/" + getIdFromYoutubeUrl(youtubeUrl) + "?autoplay=1&showinfo=1" + "\" frameborder=\"0\" allowfullscreen>" + "</iframe>" + " </body>" + " </html>" + " ";
    }

    public static String getIdFromYoutubeUrl(String youtubeUrl) {
        if (youtubeUrl == null) return null;

        String pattern = "(?<=watch\\?v=|youtu.be/|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

    /**
     * The id is inserted unchecked; a null id gives ".../embed/null".
     */
    public static String buildEmbedUrlById(String id) {
        String youtubePath = "https://www.youtube.com/embed/%s";
        return String.format(youtubePath, id);
    }
}
