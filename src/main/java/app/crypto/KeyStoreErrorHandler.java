/*
 * Declares one abstract callback that is given a key store exception together with the key store,
 * a list of aliases and a shared preferences instance, and returns a boolean.
 */
package app.crypto;

import android.content.SharedPreferences;

import java.security.KeyStore;
import java.util.List;

/**
 * Callback for errors raised while working with the key store.
 */
public abstract class KeyStoreErrorHandler {

    public abstract boolean handleKeyStoreError(final Exception exception,
                                                final KeyStore pKeyStore,
                                                final List<String> aliases,
                                                final SharedPreferences sharedPreferences);
}
