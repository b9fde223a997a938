/*
 * Plain holder for an ad's width, height and scale. The fields are public, and the private
 * accessors only read or write them directly.
 */
package com.ap.android.trunk.sdk.ad.bean;

public final class AdSize {

    public int width;

    public double scale;

    public int height;

    private int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private double getScale() {
        return scale;
    }

    private void setScale(double scale) {
        this.scale = scale;
    }

    private int getHeight() {
        return height;
    }

    private void setHeight(int height) {
        this.height = height;
    }
}
