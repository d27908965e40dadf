/*
 * Models one social-network post in a shared shape, so that Facebook page posts and Twitter
 * timeline entries can be listed together. The two converter methods turn parsed API responses
 * into lists of these objects and copy the author data onto every post. String getters turn null
 * into an empty string, so views can bind fields directly. compareTo sorts by creation date, so
 * after Collections.sort a mixed list runs newest first.
 */
package jp.or.zensavik.komeiofficial.models;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;

import jp.or.zensavik.komeiofficial.models.response.PostFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.PostTwitterResponse;

import timber.log.Timber;

/**
 * Instances are built only by the converters or the no-arg constructor followed by setters; the
 * converters use no instance state, so callers can invoke them on any instance, such as new
 * PostSns().
 */
public class PostSns implements Comparable<PostSns> {
    private String idPost;
    private String idUser;
    private String avatarUrl;
    private Date createdTime;
    private String name;
    private String message;
    private String fullPicture;
    private String link;
    private String type;
    private String source;

    public PostSns() {
    }

    public PostSns(String idPost, String idUser, String avatarUrl, String name,
                   Date createdTime, String message, String fullPicture, String link,
                   String type, String source) {
        this.idPost = idPost;
        this.idUser = idUser;
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.createdTime = createdTime;
        this.message = message;
        this.fullPicture = fullPicture;
        this.link = link;
        this.type = type;
        this.source = source;
    }

    /**
     * Returns an empty list rather than null when the response is missing, so callers can iterate
     * or sort without checking. Each result repeats the page id and name as author and points its
     * avatar at the Graph API picture endpoint with type=large.
     */
    public ArrayList<PostSns> getPostsFacebook(PostFacebookResponse byFB) {
        if (byFB == null) {
            return new ArrayList<>();
        }

        ArrayList<PostSns> posts = new ArrayList<>();

        // One PostSns is added per data item in order; the page-level values are read again for
        // every item, so all posts in the list share one author.
        for (PostFacebookResponse.DataPostFacebook item : byFB.getPosts().getData()) {
            posts.add(new PostSns(
                    item.getId(),
                    byFB.getId(),
                    "https://graph.facebook.com/" + byFB.getId() + "/picture?type=large",
                    byFB.getName(),
                    item.getCreatedTime(),
                    item.getMessage(),
                    item.getFullPicture(),
                    item.getLink(),
                    item.getType(),
                    item.getSource()
            ));

        }
        return posts;
    }


    /**
     * A null input yields an empty list; otherwise the output has one entry per tweet, in input
     * order.
     */
    public ArrayList<PostSns> getPostsTwitter(ArrayList<PostTwitterResponse> byTwitter) {
        if (byTwitter == null) {
            return new ArrayList<>();
        }

        ArrayList<PostSns> posts = new ArrayList<>();

        for (PostTwitterResponse item : byTwitter) {
            String message = "";
            String fullPicture = "";
            String type = "";
            String source = "";
            // Type is built from parts: a tweet with a URL and a photo gives "link-photo", only a
            // photo gives "photo", and neither leaves it empty. The local named message holds the
            // first expanded URL, not tweet text.
            if (!item.getEntities().getUrls().isEmpty()) {
                type += "link";
                message = item.getEntities().getUrls().get(0).getExpandedUrl();
            }
            if (!item.getExtendedEntities().getMedia().isEmpty()) {
                // The hyphen is added only when a link part already exists, so a media-only type
                // has no leading separator.
                if (!type.equals("")) type += "-";
                type += item.getExtendedEntities().getMedia().get(0).getType();
                fullPicture = item.getExtendedEntities().getMedia().get(0).getMediaUrlHttps();
            }
            // Use the last video variant as the source
            if (!item.getExtendedEntities().getMedia().isEmpty() && !item.getExtendedEntities().getMedia().get(0).getVideoInfo().getVariants().isEmpty()) {
                // The index size() - 1 picks the final entry of the first media item's variant
                // list; the isEmpty check above keeps it from being -1.
                source = item.getExtendedEntities().getMedia().get(0).getVideoInfo().getVariants().get(item.getExtendedEntities().getMedia().get(0).getVideoInfo().getVariants().size() - 1).getUrl();
            }
            // The expanded URL goes into the link slot and the tweet text into message; removing
            // every "_normal" from the profile image URL yields the avatar.
            posts.add(new PostSns(
                    item.getIdStr(),
                    item.getUser().getIdStr(),
                    item.getUser().getProfileImageUrlHttps().replace("_normal", ""),
                    item.getUser().getName(),
                    item.getCreatedAt(),
                    item.getText(),
                    fullPicture,
                    message,
                    type,
                    source
            ));
        }
        return posts;
    }

    public String getIdPost() {
        // Only the stored value can be null; every String getter in this class substitutes "" on
        // read and leaves the field unchanged.
        return idPost == null ? "" : idPost;
    }

    public void setIdPost(String idPost) {
        this.idPost = idPost;
    }

    public String getIdUser() {
        return idUser == null ? "" : idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFullPicture() {
        return fullPicture == null ? "" : fullPicture;
    }

    public void setFullPicture(String fullPicture) {
        this.fullPicture = fullPicture;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // Newest posts first
    @Override
    public int compareTo(@NonNull PostSns another) {
        // Starts at 0 so a failed comparison ranks the two posts as equal instead of ending the
        // sort.
        int result = 0;
        try {
            // The arguments are reversed (another vs this), giving descending order: a post from
            // the 5th sorts before one from the 3rd. A null date on either side throws, is logged
            // and leaves 0.
            result = another.getCreatedTime().compareTo(getCreatedTime());
        } catch (Exception e) {
            Timber.e(e, "PostSns_compareTo");
        }
        return result;
    }
}
