/*
 * Declares getter and setter pairs for four string fields of a Realm record: id, title, image and
 * pdf.
 */
package io.realm;

public interface DangerousPopupResponseRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$pdf();
    public void realmSet$pdf(String value);
}
