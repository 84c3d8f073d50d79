// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth-base is left out of the build): gives
// the OAuth token that GoogleAccountCredential asks for. No real sign-in: a Google account on the device
// (android.accounts, type "com.google") gets a token made from its name and the scope; any other name gets
// GoogleAuthException, as for an unknown account.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return "standin." + Integer.toHexString((accountName + " " + scope).hashCode());
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    /** Tokens are made anew on each request, so there is none to forget. */
    public static void clearToken(Context context, String token) {
    }
}
