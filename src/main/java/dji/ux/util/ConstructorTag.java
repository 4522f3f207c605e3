package dji.ux.util;

/**
 * Empty marker class.
 */
public class ConstructorTag {
}
