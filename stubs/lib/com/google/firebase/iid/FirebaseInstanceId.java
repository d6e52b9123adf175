/*
 * Stand-in for Firebase's push-token service, which cannot be reached here: no token has been
 * issued, so getToken answers null as the real service does before registration completes.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
