// Stand-in, as the maker's SDK is not available, for its Realm model Guest, written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Holds a guest's profile and its lists of shops, posts, actions and vouchers; of the plain fields
 * only balance, email, password and the third-party-data flag have setters.
 */
public class Guest extends RealmObject {
    @PrimaryKey
    private int id;
    private int balance;
    private Tier tier;
    private String firstName;
    private String email;
    private String password;
    private boolean allowThirdPartyData;
    private boolean consent;
    private RealmList<Shop> subscriptions = new RealmList<>();
    private RealmList<Post> posts = new RealmList<>();
    private RealmList<Action> actions = new RealmList<>();
    private RealmList<Voucher> vouchers = new RealmList<>();

    public int getId() { return id; }

    public int getBalance() { return balance; }

    public void setBalance(int balance) { this.balance = balance; }

    public Tier getTier() { return tier; }

    public String getFirstName() { return firstName; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public boolean getAllowThirdPartyData() { return allowThirdPartyData; }

    public void setAllowThirdPartyData(boolean allowThirdPartyData) { this.allowThirdPartyData = allowThirdPartyData; }

    /** Whether the guest consented to the current terms. */
    public boolean getConsent() { return consent; }

    public RealmList<Shop> getSubscriptions() { return subscriptions; }

    public RealmList<Post> getPosts() { return posts; }

    public RealmList<Action> getActions() { return actions; }

    public RealmList<Voucher> getVouchers() { return vouchers; }
}
