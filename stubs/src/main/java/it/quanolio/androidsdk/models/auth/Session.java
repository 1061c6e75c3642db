// Stand-in for the maker's SDK Session (the signed-in user's token as the login endpoints return it).
package it.quanolio.androidsdk.models.auth;

public class Session {
    private String token;

    public String getToken() { return token; }
}
