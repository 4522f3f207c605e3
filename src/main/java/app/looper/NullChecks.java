package app.looper;

/**
 * Public face of this package's null check, for callers outside it.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /** Throws NullPointerException with the tip as message when the object is null. */
    public static <T> T checkNotNull(T object, String tip) {
        return Preconditions.checkNotNull(object, tip);
    }
}
