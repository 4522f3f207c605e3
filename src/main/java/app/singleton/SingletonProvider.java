/*
 * Returns the one AppSingleton instance created when that class loads, so every call yields the
 * same object.
 */
package app.singleton;

import android.app.Application;

import androidx.annotation.NonNull;

public final class SingletonProvider {

    @NonNull
    public static AppSingleton getSingleton(@NonNull Application context) {
        return AppSingleton.INSTANCE;
    }

}
