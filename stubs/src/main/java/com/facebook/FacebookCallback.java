// Stand-in for the Facebook SDK's result callback (the SDK needs Facebook's sign-in service, absent here).
package com.facebook;

public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
