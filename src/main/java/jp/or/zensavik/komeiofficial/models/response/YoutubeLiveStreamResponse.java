/*
 * Maps the YouTube videos response requested with part=liveStreamingDetails: a page summary and a
 * list of items, each with an id and its live-stream details. Only getScheduledStartTime can
 * return null. Missing strings become "", missing objects and the item list become new empty
 * instances, and PageInfo counts default to 0. Reading a start time goes through getItems, then an
 * Item's getLiveStreamingDetails, then getScheduledStartTime.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class YoutubeLiveStreamResponse {

    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("etag")
    @Expose
    private String etag;
    @SerializedName("pageInfo")
    @Expose
    private PageInfo pageInfo;
    @SerializedName("items")
    @Expose
    private ArrayList<Item> items = null;

    public String getKind() {
        return kind == null ? "" : kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getEtag() {
        return etag == null ? "" : etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public PageInfo getPageInfo() {
        return pageInfo == null ? new PageInfo() : pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * An absent items array yields a new empty list that is not kept, so adding to it does not
     * change this response; use setItems instead.
     */
    public ArrayList<Item> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public class Item {

        @SerializedName("kind")
        @Expose
        private String kind;
        @SerializedName("etag")
        @Expose
        private String etag;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("liveStreamingDetails")
        @Expose
        private LiveStreamingDetails liveStreamingDetails;

        public String getKind() {
            return kind == null ? "" : kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getEtag() {
            return etag == null ? "" : etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public LiveStreamingDetails getLiveStreamingDetails() {
            // When the details block is absent, the new LiveStreamingDetails has no start time, so
            // getScheduledStartTime on it returns null.
            return liveStreamingDetails == null ? new LiveStreamingDetails() : liveStreamingDetails;
        }

        public void setLiveStreamingDetails(LiveStreamingDetails liveStreamingDetails) {
            this.liveStreamingDetails = liveStreamingDetails;
        }

    }

    public class LiveStreamingDetails {

        @SerializedName("activeLiveChatId")
        @Expose
        private String activeLiveChatId;
        @SerializedName("scheduledStartTime")
        @Expose
        private String scheduledStartTime;

        /**
         * Returns null both when the start time is absent and when it fails to parse, so callers
         * cannot tell the two cases apart.
         */
        public Date getScheduledStartTime() {
            if (scheduledStartTime != null) {
                // The pattern's Z accepts an offset such as +0000, not a literal Z. So a value
                // shaped like yyyy-MM-ddTHH:mm:ss.000Z or yyyy-MM-ddTHH:mm:ssZ becomes
                // yyyy-MM-ddTHH:mm:ss+0000. Other fractional parts stay and do not parse.
                String time = scheduledStartTime.replace(".000Z", "+0000").replaceAll("Z$", "+0000");
                // The .000Z rewrite has to run before the Z$ rule; otherwise a value ending in
                // :07.000Z would become :07.000+0000 and fail. In this order it becomes :07+0000
                // and parses as that instant in UTC.
                try {
                    // A new formatter on each call keeps SimpleDateFormat's mutable parse state
                    // out of shared use, and Locale.US makes parsing independent of the device
                    // locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
                    return simpleDateFormat.parse(time);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }

        public void setScheduledStartTime(String scheduledStartTime) {
            this.scheduledStartTime = scheduledStartTime;
        }

        public String getActiveLiveChatId() {
            return activeLiveChatId == null ? "" : activeLiveChatId;
        }

        public void setActiveLiveChatId(String activeLiveChatId) {
            this.activeLiveChatId = activeLiveChatId;
        }

    }

    public class PageInfo {

        /**
         * Plain ints: an absent count reads as 0, not as missing.
         */
        @SerializedName("totalResults")
        @Expose
        private int totalResults;
        @SerializedName("resultsPerPage")
        @Expose
        private int resultsPerPage;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        public int getResultsPerPage() {
            return resultsPerPage;
        }

        public void setResultsPerPage(int resultsPerPage) {
            this.resultsPerPage = resultsPerPage;
        }

    }

}
