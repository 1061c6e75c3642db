// Stand-in for Firebase's instance-id result (Firebase needs Google's push service, absent here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
