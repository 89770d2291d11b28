package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Messaging, which is not served here: it takes the one call the app makes.
 */
public class FirebaseMessaging {

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
    }
}
