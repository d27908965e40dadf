/*
 * Gson model for one post with its text, id, author, creation time, link entities and extended
 * media, each nested as an inner class. Getters never return null: strings fall back to "", lists
 * to new empty lists and nested objects to new empty instances, none of which are stored. A chain
 * like getExtendedEntities().getMedia() or getVideoInfo().getVariants() can therefore be walked
 * without checks. The creation time is kept as text and converted to Date only in its accessors.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PostTwitterResponse
{
    /**
     * Link entities from the post body, read through getEntities, which substitutes an empty
     * Entities.
     */
    @SerializedName("entities")
    @Expose
    private Entities entities;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Identifier read from the "id_str" key as text, so no numeric conversion happens here.
     */
    @SerializedName("id_str")
    @Expose
    private String idStr;

    @SerializedName("user")
    @Expose
    private User user;

    /**
     * Media items, each with a type and optional video info, come from this block, not from
     * entities.
     */
    @SerializedName("extended_entities")
    @Expose
    private ExtendedEntities extendedEntities;

    /**
     * Parses text laid out as weekday, month, day, time, numeric offset and year ("EEE MMM dd
     * HH:mm:ss ZZZ yyyy"). Locale.US makes the weekday and month names match as English
     * abbreviations whatever the device language is. Returns null if the text is missing or does
     * not match.
     */
    public Date getCreatedAt()
    {
        if (createdAt == null)
        {
            return null;
        }

        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);

            return simpleDateFormat.parse(createdAt);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Writes the same layout in the device's default time zone, so getCreatedAt reads back the
     * same instant. A null Date is ignored rather than clearing the stored text.
     */
    public void setCreatedAt(Date createdAt)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);

        if (createdAt != null)
        {
            this.createdAt = simpleDateFormat.format(createdAt);
        }
    }

    public String getIdStr()
    {
        if (idStr == null)
        {
            return "";
        }

        return idStr;
    }

    public void setIdStr(String idStr)
    {
        this.idStr = idStr;
    }

    public String getText()
    {
        if (text == null)
        {
            return "";
        }

        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Substitutes a new Entities when absent; its getUrls then yields an empty list, so iteration
     * does nothing.
     */
    public Entities getEntities()
    {
        if (entities == null)
        {
            return new Entities();
        }

        return entities;
    }

    public void setEntities(Entities entities)
    {
        this.entities = entities;
    }

    /**
     * An absent "user" yields a new User whose name, screen name, id and image URL all read "".
     */
    public User getUser()
    {
        if (user == null)
        {
            return new User();
        }

        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public ExtendedEntities getExtendedEntities()
    {
        if (extendedEntities == null)
        {
            return new ExtendedEntities();
        }

        return extendedEntities;
    }

    public void setExtendedEntities(ExtendedEntities extendedEntities)
    {
        this.extendedEntities = extendedEntities;
    }

    /**
     * One encoding of a video, with its content type, bitrate and URL. A caller choosing among
     * variants can compare bitrate, which is 0 when the key is absent because it is a primitive
     * long.
     */
    public class Variant
    {
        @SerializedName("content_type")
        @Expose
        private String contentType;

        @SerializedName("bitrate")
        @Expose
        private long bitrate;

        @SerializedName("url")
        @Expose
        private String url;

        public long getBitrate()
        {
            return bitrate;
        }

        public void setBitrate(long bitrate)
        {
            this.bitrate = bitrate;
        }

        public String getContentType()
        {
            if (contentType == null)
            {
                return "";
            }

            return contentType;
        }

        public void setContentType(String contentType)
        {
            this.contentType = contentType;
        }

        public String getUrl()
        {
            if (url == null)
            {
                return "";
            }

            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }

    /**
     * Wraps the list of Variant entries, which is empty when "variants" is absent or when the
     * enclosing media item had no "video_info".
     */
    public class VideoInfo
    {
        @SerializedName("variants")
        @Expose
        private ArrayList<Variant> variants = null;

        public ArrayList<Variant> getVariants()
        {
            if (variants == null)
            {
                return new ArrayList<>();
            }

            return variants;
        }

        public void setVariants(ArrayList<Variant> variants)
        {
            this.variants = variants;
        }
    }

    /**
     * A link from the post: "url", its "expanded_url" and "display_url" forms, and an "indices"
     * list of Long values.
     */
    public class Url
    {
        @SerializedName("url")
        @Expose
        private String url;

        @SerializedName("expanded_url")
        @Expose
        private String expandedUrl;

        @SerializedName("display_url")
        @Expose
        private String displayUrl;

        @SerializedName("indices")
        @Expose
        private ArrayList<Long> indices = null;

        public String getUrl()
        {
            if (url == null)
            {
                return "";
            }

            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getExpandedUrl()
        {
            if (expandedUrl == null)
            {
                return "";
            }

            return expandedUrl;
        }

        public void setExpandedUrl(String expandedUrl)
        {
            this.expandedUrl = expandedUrl;
        }

        public String getDisplayUrl()
        {
            if (displayUrl == null)
            {
                return "";
            }

            return displayUrl;
        }

        public void setDisplayUrl(String displayUrl)
        {
            this.displayUrl = displayUrl;
        }

        /**
         * Returns a new empty list when "indices" is absent, so reading get(0) on it throws; check
         * its size first.
         */
        public ArrayList<Long> getIndices()
        {
            if (indices == null)
            {
                return new ArrayList<>();
            }

            return indices;
        }

        public void setIndices(ArrayList<Long> indices)
        {
            this.indices = indices;
        }
    }

    /**
     * Author of the post. All four fields are strings and read "" when absent, including the HTTPS
     * profile image URL.
     */
    public class User
    {
        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("screen_name")
        @Expose
        private String screenName;

        @SerializedName("id_str")
        @Expose
        private String idStr;

        @SerializedName("profile_image_url_https")
        @Expose
        private String profileImageUrlHttps;

        public String getIdStr()
        {
            if (idStr == null)
            {
                return "";
            }

            return idStr;
        }

        public void setIdStr(String idStr)
        {
            this.idStr = idStr;
        }

        public String getName()
        {
            if (name == null)
            {
                return "";
            }

            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getScreenName()
        {
            if (screenName == null)
            {
                return "";
            }

            return screenName;
        }

        public void setScreenName(String screenName)
        {
            this.screenName = screenName;
        }

        public String getProfileImageUrlHttps()
        {
            if (profileImageUrlHttps == null)
            {
                return "";
            }

            return profileImageUrlHttps;
        }

        public void setProfileImageUrlHttps(String profileImageUrlHttps)
        {
            this.profileImageUrlHttps = profileImageUrlHttps;
        }
    }

    /**
     * Holds only the "urls" list of the entities block; Gson skips any other keys found there.
     */
    public class Entities
    {
        @SerializedName("urls")
        @Expose
        private ArrayList<Url> urls = null;

        public ArrayList<Url> getUrls()
        {
            if (urls == null)
            {
                return new ArrayList<>();
            }

            return urls;
        }

        public void setUrls(ArrayList<Url> urls)
        {
            this.urls = urls;
        }
    }

    /**
     * Holds only the "media" list; getMedia returns a fresh empty list when it is missing.
     */
    public class ExtendedEntities
    {
        @SerializedName("media")
        @Expose
        private ArrayList<MediaTwitter> media = null;

        public ArrayList<MediaTwitter> getMedia()
        {
            if (media == null)
            {
                return new ArrayList<>();
            }

            return media;
        }

        public void setMedia(ArrayList<MediaTwitter> media)
        {
            this.media = media;
        }
    }

    /**
     * One media item: its "type" string, its URL in several forms, the HTTPS media URL, and a
     * never-null VideoInfo from getVideoInfo. That VideoInfo has an empty variant list when
     * "video_info" is absent. Callers can branch on getType, which reads "" when missing.
     */
    public class MediaTwitter
    {
        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("video_info")
        @Expose
        private VideoInfo videoInfo;

        @SerializedName("url")
        @Expose
        private String url;

        @SerializedName("display_url")
        @Expose
        private String displayUrl;

        @SerializedName("expanded_url")
        @Expose
        private String expandedUrl;

        @SerializedName("id_str")
        @Expose
        private String idStr;

        @SerializedName("media_url_https")
        @Expose
        private String mediaUrlHttps;

        public String getIdStr()
        {
            if (idStr == null)
            {
                return "";
            }

            return idStr;
        }

        public void setIdStr(String idStr)
        {
            this.idStr = idStr;
        }

        public String getMediaUrlHttps()
        {
            if (mediaUrlHttps == null)
            {
                return "";
            }

            return mediaUrlHttps;
        }

        public void setMediaUrlHttps(String mediaUrlHttps)
        {
            this.mediaUrlHttps = mediaUrlHttps;
        }

        public String getUrl()
        {
            if (url == null)
            {
                return "";
            }

            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getDisplayUrl()
        {
            if (displayUrl == null)
            {
                return "";
            }

            return displayUrl;
        }

        public void setDisplayUrl(String displayUrl)
        {
            this.displayUrl = displayUrl;
        }

        public String getExpandedUrl()
        {
            if (expandedUrl == null)
            {
                return "";
            }

            return expandedUrl;
        }

        public void setExpandedUrl(String expandedUrl)
        {
            this.expandedUrl = expandedUrl;
        }

        public String getType()
        {
            if (type == null)
            {
                return "";
            }

            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        /**
         * The fallback VideoInfo is created per call, so two calls on an item without "video_info"
         * return different objects.
         */
        public VideoInfo getVideoInfo()
        {
            if (videoInfo == null)
            {
                return new VideoInfo();
            }

            return videoInfo;
        }

        public void setVideoInfo(VideoInfo videoInfo)
        {
            this.videoInfo = videoInfo;
        }
    }
}
