/*
 * Stand-in for Glide's request-manager registry under its obfuscated name (b.c.a.k.OptionsRegistry):
 * its Factory is the real RequestManagerRetriever.RequestManagerFactory, which an app module may
 * supply to build its own request managers.
 */
package b.c.a.k;

import com.bumptech.glide.manager.RequestManagerRetriever;

public class OptionsRegistry {

    public interface Factory extends RequestManagerRetriever.RequestManagerFactory {
    }
}
