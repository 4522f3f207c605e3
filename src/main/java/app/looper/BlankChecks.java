package app.looper;

/**
 * Argument check for required text: null, empty and whitespace-only strings are rejected.
 */
public final class BlankChecks {

    private BlankChecks() {
    }

    /** Throws IllegalArgumentException with the tip as message when the text is blank. */
    public static String checkNotBlank(String text, String tip) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException(tip);
        }
        return text;
    }
}
