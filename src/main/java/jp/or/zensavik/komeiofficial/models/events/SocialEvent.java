/*
 * Carries the outcome of a Facebook or Twitter login or share as three enum values fixed at
 * construction. Subscribers tell the cases apart by the combination of type, action and status.
 */
package jp.or.zensavik.komeiofficial.models.events;

/**
 * Posted on the EventBus when a Facebook or Twitter login or share ends.
 */
public class SocialEvent {

    public enum Type {
        FACEBOOK,
        TWITTER
    }

    public enum Action {
        LOGIN,
        SHARE
    }

    public enum Status {
        SUCCESS,
        ERROR,
        CANCEL
    }

    private final Type type;
    private final Action action;
    private final Status status;

    /**
     * Values are stored as given, so a null reaches the getters unchanged.
     */
    public SocialEvent(Type type, Action action, Status status) {
        this.type = type;
        this.action = action;
        this.status = status;
    }

    public Type getType() {
        return type;
    }

    public Action getAction() {
        return action;
    }

    public Status getStatus() {
        return status;
    }
}
