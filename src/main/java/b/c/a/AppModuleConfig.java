/*
 * Base for app module configuration: subclasses must name the module classes to exclude, and
 * requestOptionsFactory returns null unless overridden.
 */
package b.c.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.c.a.k.OptionsRegistry;

import java.util.Set;

public abstract class AppModuleConfig extends b.c.a.l.ModuleConfig {
  @Nullable
  public OptionsRegistry.Factory requestOptionsFactory() {
    return null;
  }

  @NonNull
  public abstract Set<Class<?>> excludedModules();
}
