// Stand-in, as the maker's SDK is not available, for its VerifyRequestInput (body of the SMS code request), written from the app's callers.
package it.quanolio.androidsdk.models.auth;

public class VerifyRequestInput {
    private String email;
    private String password;
    private String phone;
    private String fbtoken;

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getFbtoken() { return fbtoken; }

    public void setFbtoken(String fbtoken) { this.fbtoken = fbtoken; }
}
