/*
 * Stand-in for the product SDK's path shape: a line through a list of coordinates.
 */
package com.dalrera.airmapsdk.models.shapes;

import com.dalrera.airmapsdk.models.Coordinate;

import java.util.List;

public class DalreRaPath extends DalreRaGeometry {

    private List<Coordinate> coordinates;

    public DalreRaPath(List<Coordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }
}
