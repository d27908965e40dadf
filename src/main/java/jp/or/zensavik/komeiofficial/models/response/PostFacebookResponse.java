/*
 * Gson model for a post feed response: the owner's "name" and "id" plus a "posts" block holding a
 * list of post entries and paging links. Every getter replaces a missing value with an empty
 * string, an empty list or a new empty object. A chain such as getPosts().getPaging().getNext()
 * therefore never hits null. Only the created-time accessors convert between text and Date.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PostFacebookResponse
{
    @SerializedName("posts")
    @Expose
    private Posts posts;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * As with every plain string getter in this file, null maps to "", so "" also stands for an
     * absent id.
     */
    public String getId()
    {
        if (id == null)
        {
            return "";
        }

        return id;
    }

    public void setId(String id)
    {
        this.id = id;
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

    /**
     * An absent "posts" gives a new Posts whose own getters then supply an empty list and an empty
     * Paging; the new object is not stored.
     */
    public Posts getPosts()
    {
        if (posts == null)
        {
            return new Posts();
        }

        return posts;
    }

    public void setPosts(Posts posts)
    {
        this.posts = posts;
    }

    /**
     * Holds the previous and next page links as raw strings. Both read "" when absent, so an empty
     * next value is how a caller can tell that no further page was given.
     */
    public class Paging
    {
        @SerializedName("previous")
        @Expose
        private String previous;

        @SerializedName("next")
        @Expose
        private String next;

        public String getNext()
        {
            if (next == null)
            {
                return "";
            }

            return next;
        }

        public void setNext(String next)
        {
            this.next = next;
        }

        public String getPrevious()
        {
            if (previous == null)
            {
                return "";
            }

            return previous;
        }

        public void setPrevious(String previous)
        {
            this.previous = previous;
        }
    }

    /**
     * One post; the link, picture and source fields read "" when absent, so callers test isEmpty
     * rather than null.
     */
    public class DataPostFacebook
    {
        @SerializedName("message")
        @Expose
        private String message;

        @SerializedName("created_time")
        @Expose
        private String createdTime;

        @SerializedName("full_picture")
        @Expose
        private String fullPicture;

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("link")
        @Expose
        private String link;

        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("source")
        @Expose
        private String source;

        public String getMessage()
        {
            if (message == null)
            {
                return "";
            }

            return message;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }

        /**
         * Parses "yyyy-MM-dd'T'HH:mm:ss" followed by a numeric offset such as +0900. Locale.US
         * keeps parsing independent of the device language. Absent or unparseable text returns
         * null.
         */
        public Date getCreatedTime()
        {
            if (createdTime == null)
            {
                return null;
            }

            try
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);

                return simpleDateFormat.parse(createdTime);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        /**
         * Formats in the device's default time zone with its offset appended, so the stored text
         * still denotes the same instant. A null input leaves the previous value.
         */
        public void setCreatedTime(Date createdTime)
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);

            if (createdTime != null)
            {
                this.createdTime = simpleDateFormat.format(createdTime);
            }
        }

        public String getFullPicture()
        {
            if (fullPicture == null)
            {
                return "";
            }

            return fullPicture;
        }

        public void setFullPicture(String fullPicture)
        {
            this.fullPicture = fullPicture;
        }

        public String getId()
        {
            if (id == null)
            {
                return "";
            }

            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getLink()
        {
            if (link == null)
            {
                return "";
            }

            return link;
        }

        public void setLink(String link)
        {
            this.link = link;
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

        public String getSource()
        {
            if (source == null)
            {
                return "";
            }

            return source;
        }

        public void setSource(String source)
        {
            this.source = source;
        }
    }

    /**
     * Container for the post list and the paging block; each missing part yields a fresh empty
     * value that is not saved back.
     */
    public class Posts
    {
        @SerializedName("data")
        @Expose
        private ArrayList<DataPostFacebook> data = null;

        /**
         * Returns a new empty list when "data" is absent, so a loop over posts simply runs zero
         * times.
         */
        public ArrayList<DataPostFacebook> getData()
        {
            if (data == null)
            {
                return new ArrayList<>();
            }

            return data;
        }

        public void setData(ArrayList<DataPostFacebook> data)
        {
            this.data = data;
        }

        @SerializedName("paging")
        @Expose
        private Paging paging;

        public Paging getPaging()
        {
            if (paging == null)
            {
                return new Paging();
            }

            return paging;
        }

        public void setPaging(Paging paging)
        {
            this.paging = paging;
        }
    }
}
