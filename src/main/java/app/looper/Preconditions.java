/*
 * Null checks for the package: checkNotNull returns its argument or throws NullPointerException
 * carrying the tip text.
 */
package app.looper;

import java.util.Objects;

final class Preconditions {
    static <T> T checkNotNull(T object, String tip) {
      return Objects.requireNonNull(object, tip);
    }
    static boolean isNotNull(Object object) {
        return (object != null) ? true : false;
    }

}
