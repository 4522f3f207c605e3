/*
 * Provides the app's secured SharedPreferences by delegating to d.a.a.b_2.e. Key store, crypto,
 * certificate, I/O and runtime failures are all turned into one SecuredPreferenceException.
 * release passes a handler to d.a.a.b_2.f.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrera.airmapsdk.util.SecuredPreferenceException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

/*
    Secure Preferences
 */
public class SecurePrefs {
    public static SharedPreferences getSecurePreferences(Context context)
             throws SecuredPreferenceException
    {
        try {
            return d.a.a.b_2.e(context);
        } catch (IOException | CertificateException | InvalidKeyException | NoSuchAlgorithmException
                | InvalidAlgorithmParameterException
                | UnrecoverableEntryException | NoSuchProviderException | NoSuchPaddingException
                | KeyStoreException | RuntimeException ex) {
            // The stack trace is printed before wrapping. The new exception carries only the
            // message text, so callers need to catch just SecuredPreferenceException.
            ex.printStackTrace();
            throw new SecuredPreferenceException(ex.getMessage());
        }
    }

    public static void release(d.a.a.a_2 handler) {
        d.a.a.b_2.f(handler);
    }
}
