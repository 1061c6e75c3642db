// Stand-in for FirebaseInstanceId (no push service here): the token is system property firebase.push.token, else one made per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String generated = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String token = System.getProperty("firebase.push.token", generated);
        return Task.forResult(() -> token);
    }
}
