/*
 * Stand-in for the product SDK's point shape: a single coordinate.
 */
package com.dalrera.airmapsdk.models.shapes;

import com.dalrera.airmapsdk.models.Coordinate;

public class DalreRaPoint extends DalreRaGeometry {

    private Coordinate coordinate;

    public DalreRaPoint(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }
}
