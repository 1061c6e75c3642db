// Stand-in, as the maker's SDK is not available, for its Realm model Organization (the mall), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Read-only holder of the mall's name, links, support email, age requirement, prize warning and
 * shop list.
 */
public class Organization extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private String url;
    private String parkingUrl;
    private String consentUrl;
    private String supportEmail;
    private Integer age_requirement;
    private String prize_warning;
    private RealmList<Shop> shops = new RealmList<>();
    private RealmList<Region> regions = new RealmList<>();

    public String getName() { return name; }

    public String getUrl() { return url; }

    public String getParkingUrl() { return parkingUrl; }

    public String getConsentUrl() { return consentUrl; }

    public String getSupportEmail() { return supportEmail; }

    public Integer getAge_requirement() { return age_requirement; }

    public String getPrize_warning() { return prize_warning; }

    public RealmList<Shop> getShops() { return shops; }
}
