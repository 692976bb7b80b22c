// Stand-in for Google sign-in (a sign-in service, not rebuilt): the token the Drive credential asks for.
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {

    /** A bearer token naming the signed-in account; there is no account without a name. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account is signed in.");
        }
        return "stand-in-token:" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
