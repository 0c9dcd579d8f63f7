/*
 * Mutable 2D float point; copy and clone return a new instance with the same coordinates, so the
 * copy can change without affecting the original.
 */
package dg.grow.geom;

public class Point {
    public static double tempX = 0.0d;
    public static double tempY = 0.0d;
    public float posX = 0.0f;
    public float posY = 0.0f;

    public Point() {
    }

    public Point(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public Point copy() {
        return new Point(this.posX, this.posY);
    }

    public Object clone() {
        return copy();
    }

    public String toString() {
        return "x: " + this.posX + ", y: " + this.posY;
    }
}
