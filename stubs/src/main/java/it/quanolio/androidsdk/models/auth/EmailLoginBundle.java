// Stand-in, as the maker's SDK is not available, for its EmailLoginBundle (body of the e-mail + SMS code login), written from the app's callers.
package it.quanolio.androidsdk.models.auth;

public class EmailLoginBundle {
    private final String email;
    private final String password;
    private final String code;

    public EmailLoginBundle(String email, String password, String code) {
        this.email = email;
        this.password = password;
        this.code = code;
    }
}
