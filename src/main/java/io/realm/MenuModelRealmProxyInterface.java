/*
 * Declares getter and setter pairs for six menu item fields: an Integer id plus the strings icon,
 * title, url, image and type. The boxed Integer lets id hold null.
 */
package io.realm;

public interface MenuModelRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
