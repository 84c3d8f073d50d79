/*
 * Mutable holder for a center x, y and a radius with plain getters and setters; nothing is
 * validated, so any float, negatives included, is stored as given.
 */
package com.elveren.advance_product_catalog.Core.Util.ImageSlidingIndicator;

public class SpringPoint {
    private float x;
    private float y;
    private float radius;

    public float getX() {
        return this.x;
    }

    public void setX(float f) {
        this.x = f;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float f) {
        this.y = f;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float f) {
        this.radius = f;
    }
}
