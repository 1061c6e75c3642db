// Stand-in for the Facebook SDK's CallbackManager (no sign-in screen returns here: LoginManager answers its callbacks itself).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
