// Stand-in for Google Play services' task listener (Play services not usable here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
