package app.looper;

/**
 * One coordinate system the correction service offers: its index (as passed to
 * setCoordinateSystem) and its name.
 */
public class CoordSystem {

    public int index;
    public String name;

    @Override
    public String toString() {
        return index + ":" + name;
    }
}
