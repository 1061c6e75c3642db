// Stand-in, as the maker's SDK is not available, for its Endpoint (a push token registration body), written from the app's callers.
package it.quanolio.androidsdk.models;

public class Endpoint {
    private int guest_id;
    private String token;

    public int getGuest_id() { return guest_id; }

    public void setGuest_id(int guest_id) { this.guest_id = guest_id; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }
}
