// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.utils;

/**
 * An immutable width x height pair; equal when both sides are equal.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    /**
     * "WIDTHxHEIGHT", e.g. "1920x1080".
     */
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
