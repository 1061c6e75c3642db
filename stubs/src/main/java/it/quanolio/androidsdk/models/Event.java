// Stand-in, as the maker's SDK is not available, for its Realm model Event (a mall activity), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Event extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private Media image;
    private int cost;
    private String formattedTime;
    private String dateStart;
    private boolean hasSignUp;
    private boolean alreadySignedUp;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public Media getImage() { return image; }

    public int getCost() { return cost; }

    public String getFormattedTime() { return formattedTime; }

    public String getDateStart() { return dateStart; }

    public boolean getHasSignUp() { return hasSignUp; }

    public boolean getAlreadySignedUp() { return alreadySignedUp; }

    public void setAlreadySignedUp(boolean alreadySignedUp) { this.alreadySignedUp = alreadySignedUp; }
}
