// Stand-in, as the maker's SDK is not available, for its web-page bridge: exposes key, guest, session and colours to a post's page and forwards its requests.
package it.quanolio.androidsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import it.quanolio.androidsdk.models.auth.Session;

import org.json.JSONObject;

import java.util.Map;

public class QuanolioAppObject {
    public interface OnReservationButtonClicked {
        void onReserveButtonClicked(int postId);
    }

    public interface OnShouldSignIn {
        void onShouldSignIn();
    }

    private final String publicKey;
    private final int guestId;
    private final Session session;
    private final Map<String, Object> colors;
    private final OnReservationButtonClicked reservationListener;
    private final OnShouldSignIn signInListener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public QuanolioAppObject(String publicKey, int guestId, Session session, Map<String, Object> colors,
                             OnReservationButtonClicked reservationListener, OnShouldSignIn signInListener) {
        this.publicKey = publicKey;
        this.guestId = guestId;
        this.session = session;
        this.colors = colors;
        this.reservationListener = reservationListener;
        this.signInListener = signInListener;
    }

    @JavascriptInterface
    public String getPublicKey() { return publicKey; }

    @JavascriptInterface
    public int getGuestId() { return guestId; }

    @JavascriptInterface
    public String getSessionToken() { return session == null ? null : session.getToken(); }

    @JavascriptInterface
    public String getColors() { return new JSONObject(colors).toString(); }

    // Page callbacks arrive on the WebView's bridge thread; the app handles them on the main thread.
    @JavascriptInterface
    public void reserve(int postId) {
        if (session == null) {
            mainThread.post(signInListener::onShouldSignIn);
        } else {
            mainThread.post(() -> reservationListener.onReserveButtonClicked(postId));
        }
    }
}
