/*
 * Mutable X/Y pair that CoordinateTransform uses for projected and geographic values alike.
 */
package com.baidu.mapapi.model;

class ProjectedPoint {
    double mercatorX;
    double mercatorY;

    ProjectedPoint() {
    }
}
