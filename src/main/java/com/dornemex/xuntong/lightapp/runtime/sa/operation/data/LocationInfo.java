/*
 * Holds one check-in place's coordinates and its measured distances in plain fields behind getters
 * and setters. Nothing is validated or derived.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * A check-in place from the page's signInRange (x is longitude, y latitude), with its distance
 * from the user once measured.
 */
public class LocationInfo {
    private double coordinateX;
    private double coordinateY;
    /**
     * distance and minDistance are whole numbers; nothing in this class computes either one.
     */
    private int distance;
    private int minDistance;
    /**
     * index defaults to 0 until it is set, the same as a real first position, so an unset index
     * cannot be told apart from the first one.
     */
    private int index;

    public double getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(double coordinateX) {
        this.coordinateX = coordinateX;
    }

    public double getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(double coordinateY) {
        this.coordinateY = coordinateY;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
