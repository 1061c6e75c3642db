// Stand-in for the Facebook SDK's Profile (the SDK needs Facebook's sign-in service, absent here).
package com.facebook;

public final class Profile {
    private static Profile current;

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
