/*
 * Declares getter and setter pairs for a candidate record: a userId string, an int typeGroup, a
 * boolean isFavorite, Twitter token, token secret, consumer key and consumer secret strings, and
 * Facebook uid, token, client id and redirect URI strings.
 */
package io.realm;

public interface RCandidateEntityRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public int realmGet$typeGroup();
    public void realmSet$typeGroup(int value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    public String realmGet$tokenTwitter();
    public void realmSet$tokenTwitter(String value);
    public String realmGet$tokenSecretTwitter();
    public void realmSet$tokenSecretTwitter(String value);
    public String realmGet$consumerKeyTwitter();
    public void realmSet$consumerKeyTwitter(String value);
    public String realmGet$consumerSecretTwitter();
    public void realmSet$consumerSecretTwitter(String value);
    public String realmGet$fbUid();
    public void realmSet$fbUid(String value);
    public String realmGet$tokenFacebook();
    public void realmSet$tokenFacebook(String value);
    /**
     * expireFacebook is the only long field, held apart from the Facebook strings around it.
     */
    public long realmGet$expireFacebook();
    public void realmSet$expireFacebook(long value);
    public String realmGet$clientIdFacebook();
    public void realmSet$clientIdFacebook(String value);
    public String realmGet$redirectUriFacebook();
    public void realmSet$redirectUriFacebook(String value);
}
