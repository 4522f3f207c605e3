/*
 * Holds four fixed int resource-id constants; as compile-time literals they are inlined at every
 * use.
 */
package app.resources;

public final class DimenResIds {

    public static final int firstResId = 2131165270;

    public static final int secondResId = 2131165271;

    public static final int thirdResId = 2131165274;

    public static final int fourthResId = 2131165587;

}
