// Stand-in, as the maker's SDK is not available, for its FacebookLoginBundle (body of the Facebook + SMS code login), written from the app's callers.
package it.quanolio.androidsdk.models.auth;

public class FacebookLoginBundle {
    private final String fbtoken;
    private final String code;

    public FacebookLoginBundle(String fbtoken, String code) {
        this.fbtoken = fbtoken;
        this.code = code;
    }
}
