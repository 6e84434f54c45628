package com.google.firebase.messaging;

/**
 * Stand-in for Firebase's push message: a message with a notification body, or none (null body).
 */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String body) {
        notification = (body != null) ? new Notification(body) : null;
    }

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
