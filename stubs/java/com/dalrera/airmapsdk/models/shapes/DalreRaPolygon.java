/*
 * Stand-in for the product SDK's polygon shape: the coordinates of its outer ring.
 */
package com.dalrera.airmapsdk.models.shapes;

import com.dalrera.airmapsdk.models.Coordinate;

import java.util.List;

public class DalreRaPolygon extends DalreRaGeometry {

    private List<Coordinate> coordinates;

    public DalreRaPolygon(List<Coordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }
}
