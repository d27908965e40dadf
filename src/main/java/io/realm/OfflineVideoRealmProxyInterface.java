/*
 * Declares getter and setter pairs for an offline video record: an int id, a long publicTime, and
 * the strings title, createdAt, comment, thumb, urlPlay, urlDownload, thumbFile, videoFile and
 * downloadedAt.
 */
package io.realm;

public interface OfflineVideoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$comment();
    public void realmSet$comment(String value);
    public String realmGet$thumb();
    public void realmSet$thumb(String value);
    public String realmGet$urlPlay();
    public void realmSet$urlPlay(String value);
    public String realmGet$urlDownload();
    public void realmSet$urlDownload(String value);
    /**
     * publicTime is the only numeric time field; createdAt and downloadedAt are kept as strings.
     */
    public long realmGet$publicTime();
    public void realmSet$publicTime(long value);
    public String realmGet$thumbFile();
    public void realmSet$thumbFile(String value);
    public String realmGet$videoFile();
    public void realmSet$videoFile(String value);
    public String realmGet$downloadedAt();
    public void realmSet$downloadedAt(String value);
}
