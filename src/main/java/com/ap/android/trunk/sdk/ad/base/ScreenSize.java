/*
 * Mutable width and height pair that defaults to 1080 by 1920, with a builder that edits one
 * instance in place.
 */
package com.ap.android.trunk.sdk.ad.base;

public final class ScreenSize {
    public int width;
    public int height;

    public ScreenSize() {
        width = 1080;//默认宽度
        height = 1920;//默认高度
    }

    private int setWidth(int width) {
        this.width = width;
        return width;
    }

    private int setHeight(int height) {
        this.height = height;
        return height;
    }

    private int getWidth() {
        return width;
    }

    private int getHeight() {
        return height;
    }

    /**
     * The builder wraps the single ScreenSize made in its constructor, and width and height change
     * that same object. Callers read the result through the public screenSize field because build
     * is private.
     */
    public static final class ScreenSizeBuilder {
        public final ScreenSize screenSize;

        public ScreenSizeBuilder() {
            screenSize = new ScreenSize();
        }

        public final ScreenSizeBuilder width(final int width) {
            screenSize.setWidth(width);
            return this;
        }

        public final ScreenSizeBuilder height(final int height) {
            screenSize.setHeight(height);
            return this;
        }

        private ScreenSize build() {
            return this.screenSize;
        }
    }
}
