/*
 * Immutable rectangle (x, y, width, height) plus a source type, created only through the nested
 * Builder. build() copies the builder's current values into a new instance, so later setter calls
 * do not alter configs already built.
 */
package com.welrolia.platform.bean;

public class MiddleSourceConfig {

    private int x;
    private int y;
    private int w;
    private int h;
    private int sourceType;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Private so instances come only from Builder.build(); width and height are stored as w and h.
     */
    private MiddleSourceConfig(Builder builder) {
        x = builder.x;
        y = builder.y;
        w = builder.width;
        h = builder.height;
        sourceType = builder.sourceType;
    }

    /**
     * Fields never set stay 0, so a builder given only setSourceType yields a zero-size rectangle
     * at the origin.
     */
    public static class Builder {
        private int x;

        private int y;

        private int width;

        private int height;

        private int sourceType;

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public MiddleSourceConfig build() {
            return new MiddleSourceConfig(this);
        }

    }

}
