/*
 * Stand-in for the obfuscated secured-preferences library (d.a.a.b_2). The library keeps the
 * app's credentials in a private preference file guarded by the platform key store; this host has
 * no Android key store, so the stand-in keeps them in their own private preference file.
 * f(handler) registers the recovery handler, which a key store failure would go to; a plain
 * preference file has none. e(context) opens the store.
 */
package d.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

public final class b_2 {

    private static final String FILE = "secured_preferences";

    private static a_2 recoveryHandler;

    private b_2() {
    }

    public static void f(a_2 handler) {
        recoveryHandler = handler;
    }

    public static SharedPreferences e(Context context) throws IOException, CertificateException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            UnrecoverableEntryException, NoSuchProviderException, NoSuchPaddingException, KeyStoreException {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
