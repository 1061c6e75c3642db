// Stand-in for the Facebook SDK entry point (the SDK needs Facebook's sign-in service, absent here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        return applicationContext;
    }
}
