// Stand-in for Google Play services' task listener (Play services not usable here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
