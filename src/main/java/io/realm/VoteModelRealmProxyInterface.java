/*
 * Declares getter and setter pairs for a vote record: an Integer id and the strings name, comment
 * and startDate.
 */
package io.realm;

public interface VoteModelRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$comment();
    public void realmSet$comment(String value);
    public String realmGet$startDate();
    public void realmSet$startDate(String value);
}
