// Stand-in for Google Play services' auth exception that carries the screen where the user can fix the
// problem (play-services-auth-base is left out of the build). The stand-in GoogleAuthUtil never throws it
// (no consent screen: a device account gets its token), but the app and the served Google API client catch it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
