// Stand-in for Google Play services' auth exception (play-services-auth-base is left out of the build): what
// GoogleAuthUtil throws when it can give no token, and what the served Google API client catches.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
