/*
 * Declares getter and setter pairs for a top video record: an int id, the strings title,
 * createdAt, comment, thumb, urlPlay and urlDownload, and a boolean isDownloaded. Unlike the
 * offline video record, it keeps no local file paths.
 */
package io.realm;

public interface TopVideoRealmProxyInterface {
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
    public boolean realmGet$isDownloaded();
    public void realmSet$isDownloaded(boolean value);
}
