/*
 * Immutable point holding x, y and a press value, all floats set once in the constructor and only
 * read after that.
 */
package com.prinerex.bean;

public class Point {
    private final float x;
    private final float y;
    private final float press;

    public Point(float x, float y, float press) {
        this.x = x;
        this.y = y;
        this.press = press;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPress() {
        return press;
    }
}
