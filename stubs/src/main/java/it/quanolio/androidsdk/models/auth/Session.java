// Stand-in, as the maker's SDK is not available, for its Session (the signed-in user's token as the login endpoints return it).
package it.quanolio.androidsdk.models.auth;

public class Session {
    private String token;

    public String getToken() { return token; }
}
