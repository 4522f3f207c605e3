/*
 * Stand-in for the obfuscated secured-preferences library's recovery handler (d.a.a.a_2): called
 * with the failure, the key store, its key aliases and the store when the secured store cannot be
 * opened; returns whether it recovered.
 */
package d.a.a;

import android.content.SharedPreferences;

import java.security.KeyStore;
import java.util.List;

public interface a_2 {
    boolean a(Exception e, KeyStore keyStore, List<String> keyAliases, SharedPreferences store);
}
