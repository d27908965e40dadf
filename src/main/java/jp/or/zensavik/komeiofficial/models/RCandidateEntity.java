/*
 * Stores one candidate in Realm, keyed by user id, with a group number, a favorite flag and the
 * Facebook and Twitter settings the app keeps for that candidate. It holds the Facebook client id,
 * redirect URI, token and its expiry value, and the four Twitter consumer and access values. Its
 * String getters return "" for absent values, so callers can test for an empty string rather than
 * null.
 */
package jp.or.zensavik.komeiofficial.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RCandidateEntity extends RealmObject {
    /**
     * Realm requires each userId to be unique in this table, so storing a second entity with the
     * same id addresses the existing row rather than adding one.
     */
    @PrimaryKey
    private String userId;
    private int typeGroup;
    private boolean isFavorite;
    private String fbUid;
    private String clientIdFacebook;
    private String redirectUriFacebook;
    private String tokenFacebook;
    /**
     * Kept as a raw long; the code here does no conversion or comparison against the current time.
     */
    private long expireFacebook;
    private String consumerKeyTwitter;
    private String consumerSecretTwitter;
    private String tokenTwitter;
    private String tokenSecretTwitter;

    /**
     * Realm needs a public no-argument constructor to create managed instances; the full
     * constructor is only for building one in memory before it is saved.
     */
    public RCandidateEntity() {
    }

    /**
     * The arguments follow the field order, all Facebook values before all Twitter values; mixing
     * up adjacent String parameters compiles silently.
     */
    public RCandidateEntity(
        String userId,
        int typeGroup,
        boolean isFavorite,
        String fbUid,
        String clientIdFacebook,
        String redirectUriFacebook,
        String tokenFacebook,
        long expireFacebook,
        String consumerKeyTwitter,
        String consumerSecretTwitter,
        String tokenTwitter,
        String tokenSecretTwitter) {
        this.userId = userId;
        this.typeGroup = typeGroup;
        this.isFavorite = isFavorite;
        this.fbUid = fbUid;
        this.clientIdFacebook = clientIdFacebook;
        this.redirectUriFacebook = redirectUriFacebook;
        this.tokenFacebook = tokenFacebook;
        this.expireFacebook = expireFacebook;
        this.consumerKeyTwitter = consumerKeyTwitter;
        this.consumerSecretTwitter = consumerSecretTwitter;
        this.tokenTwitter = tokenTwitter;
        this.tokenSecretTwitter = tokenSecretTwitter;
    }

    public String getUserId() {
        // Only what is read changes: a null stored id comes back as "", while the stored field
        // keeps null.
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTypeGroup() {
        // Returned unchanged; no range check or mapping happens in this class.
        return typeGroup;
    }

    public void setTypeGroup(int typeGroup) {
        this.typeGroup = typeGroup;
    }

    /**
     * Primitive fields default to false and 0, so an entity built with the no-arg constructor
     * reads as not favorite and group 0.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getFbUid() {
        return fbUid == null ? "" : fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    public String getClientIdFacebook() {
        return clientIdFacebook == null ? "" : clientIdFacebook;
    }

    public void setClientIdFacebook(String clientIdFacebook) {
        this.clientIdFacebook = clientIdFacebook;
    }

    public String getRedirectUriFacebook() {
        return redirectUriFacebook == null ? "" : redirectUriFacebook;
    }

    public void setRedirectUriFacebook(String redirectUriFacebook) {
        this.redirectUriFacebook = redirectUriFacebook;
    }

    public String getTokenFacebook() {
        return tokenFacebook == null ? "" : tokenFacebook;
    }

    public void setTokenFacebook(String tokenFacebook) {
        this.tokenFacebook = tokenFacebook;
    }

    public long getExpireFacebook() {
        return expireFacebook;
    }

    public void setExpireFacebook(long expireFacebook) {
        this.expireFacebook = expireFacebook;
    }

    public String getConsumerKeyTwitter() {
        return consumerKeyTwitter == null ? "" : consumerKeyTwitter;
    }

    public void setConsumerKeyTwitter(String consumerKeyTwitter) {
        this.consumerKeyTwitter = consumerKeyTwitter;
    }

    public String getConsumerSecretTwitter() {
        return consumerSecretTwitter == null ? "" : consumerSecretTwitter;
    }

    public void setConsumerSecretTwitter(String consumerSecretTwitter) {
        this.consumerSecretTwitter = consumerSecretTwitter;
    }

    public String getTokenTwitter() {
        return tokenTwitter == null ? "" : tokenTwitter;
    }

    public void setTokenTwitter(String tokenTwitter) {
        this.tokenTwitter = tokenTwitter;
    }

    public String getTokenSecretTwitter() {
        return tokenSecretTwitter == null ? "" : tokenSecretTwitter;
    }

    public void setTokenSecretTwitter(String tokenSecretTwitter) {
        this.tokenSecretTwitter = tokenSecretTwitter;
    }
}
