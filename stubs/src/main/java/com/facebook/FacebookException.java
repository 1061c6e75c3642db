// Stand-in for the Facebook SDK's error type (the SDK needs Facebook's sign-in service, absent here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
