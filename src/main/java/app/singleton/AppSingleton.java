/*
 * Holds one eagerly built instance, created when the class is initialised.
 */
package app.singleton;

public final class AppSingleton {

    public static final AppSingleton INSTANCE = new AppSingleton();
}
