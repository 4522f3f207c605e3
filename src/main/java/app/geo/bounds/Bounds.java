/*
 * West, south, east and north limits compared field by field.
 */
package app.geo.bounds;

public class Bounds {
    /**
     * NaN never compares equal, so bounds with any unset side are unequal to every bounds,
     * themselves included.
     */
    public double west = Double.NaN;
    public double south = Double.NaN;
    public double east = Double.NaN;
    public double north = Double.NaN;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Bounds) {
            Bounds b = (Bounds) obj;
            return (b.west == this.west && b.south == this.south
                    && b.east == this.east && b.north == this.north);
        }

        return false;
    }
}
