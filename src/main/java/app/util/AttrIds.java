/*
 * Holds a one-element int array in the public static values field.
 */
package app.util;

public final class AttrIds {
    public static final int[] values = {2130969287};
}
