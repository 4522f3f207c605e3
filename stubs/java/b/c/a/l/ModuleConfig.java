/*
 * Stand-in for Glide's application module base under its obfuscated name (b.c.a.l.ModuleConfig):
 * the real com.bumptech.glide.module.AppGlideModule, which configures Glide for the app.
 */
package b.c.a.l;

import com.bumptech.glide.module.AppGlideModule;

public abstract class ModuleConfig extends AppGlideModule {
}
