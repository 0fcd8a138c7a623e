// Stand-in for Firebase's FirebaseInstanceId, which needs Google's servers: the push token is made on
// this machine, once for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never returns null, unlike Firebase's getToken, which gives null while no token exists yet.
     */
    public String getToken() {
        return token;
    }
}
