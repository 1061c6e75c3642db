// Stand-in for FirebaseMessagingService (no push service here): deliver()/deliverNewToken() hand what the device would get to the app's declared service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each delivery makes fresh instances of the package's services declared for the messaging
     * action and runs onCreate, the call and onDestroy by hand; Android starts the real service
     * itself.
     */
    public static void deliver(Context context, RemoteMessage message) {
        for (FirebaseMessagingService s : services(context)) run(s, () -> s.onMessageReceived(message));
    }

    public static void deliverNewToken(Context context, String token) {
        for (FirebaseMessagingService s : services(context)) run(s, () -> s.onNewToken(token));
    }

    private static void run(FirebaseMessagingService service, Runnable call) {
        service.onCreate();
        try {
            call.run();
        } finally {
            service.onDestroy();
        }
    }

    private static java.util.List<FirebaseMessagingService> services(Context context) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        java.util.List<FirebaseMessagingService> found = new java.util.ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                FirebaseMessagingService s = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).newInstance();
                s.attachBaseContext(context.getApplicationContext());
                found.add(s);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }
}
