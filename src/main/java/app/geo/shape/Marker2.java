/*
 * Mutable marker state: a position plus width and height, read through getters and set through
 * setters.
 */
package app.geo.shape;

import com.mapbox.geojson.Point;

public class Marker2 {
    public Point position;
    public double width;
    public double height;

    public Point getPosition() {
        return position;
    }

    public double getWidth() {
        return width;
    }

    public void setRotation(double rotation) {

    }

    public double getHeight() {
        return height;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public void setRadius(double radius) {

    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
