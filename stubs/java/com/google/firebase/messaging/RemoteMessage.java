// Stand-in for Firebase Messaging's RemoteMessage, read from a delivered intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * "from" is the sender, "gcm.notification.*" extras make the notification, and the other string
     * extras (except reserved "google." / "gcm." keys) are the data payload.
     */
    RemoteMessage(Bundle extras) {
        Map<String, String> payload = new HashMap<>();
        String sender = null;
        boolean hasNotification = false;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("from".equals(key)) {
                    sender = value instanceof String ? (String) value : null;
                } else if (key.startsWith(NOTIFICATION_PREFIX)) {
                    hasNotification = true;
                } else if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    payload.put(key, (String) value);
                }
            }
        }
        this.from = sender;
        this.data = Collections.unmodifiableMap(payload);
        this.notification = hasNotification ? new Notification(extras.getString(NOTIFICATION_PREFIX + "body")) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Null for a message without notification extras.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
