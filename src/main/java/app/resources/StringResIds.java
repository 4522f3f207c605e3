/*
 * Holds two fixed int resource-id constants, inlined at each use like any compile-time constant.
 */
package app.resources;

public final class StringResIds {

    public static final int firstStringId = 2131558457;

    public static final int secondStringId = 2131558458;

}
