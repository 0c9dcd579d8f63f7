/*
 * Polygon stored as an array of points, with grow-by-copy adding and a point-in-polygon test.
 * addPoint and copy create new Point objects for every vertex, while the array constructor keeps
 * the caller's array as it is.
 */
package dg.grow.geom;

public class Polygon {
    public Point[] points;

    public Polygon() {
        this.points = new Point[0];
    }

    public Polygon(Point[] points) {
        this.points = points;
    }

    public int pointCount() {
        return this.points.length;
    }

    public void addPoint(float x, float y) {
        // Each call reallocates and deep-copies every point, so building an n-point polygon this
        // way costs O(n squared).
        Point[] points = new Point[(this.points.length + 1)];
        for (int i = 0; i < this.points.length; i++) {
            points[i] = this.points[i].copy();
        }
        points[this.points.length] = new Point(x, y);
        this.points = points;
    }

    public Polygon copy() {
        Point[] points = new Point[this.points.length];
        for (int i = 0; i < this.points.length; i++) {
            points[i] = this.points[i].copy();
        }
        return new Polygon(points);
    }

    public Object clone() {
        return copy();
    }

    // Even-odd ray casting test.
    public boolean containsPoint(float x, float y) {
        // j starts at the last vertex, so the first edge checked closes the ring from last to
        // first; with no points the loop is skipped and the result is false.
        int j = pointCount() - 1;
        boolean oddNodes = false;
        for (int i = 0; i < pointCount(); i++) {
            if (((this.points[i].posY < y && this.points[j].posY >= y) || (this.points[j].posY < y && this.points[i].posY >= y)) && (this.points[i].posX <= x || this.points[j].posX <= x)) {
                // Finds the x where the edge crosses the horizontal line through y and toggles
                // when it lies left of x. Example: edge (0,0)-(0,10) with point (5,5) gives 0 < 5,
                // one toggle, so the point counts as inside.
                if ((this.points[i].posX + (((y - this.points[i].posY) / (this.points[j].posY - this.points[i].posY)) * (this.points[j].posX - this.points[i].posX))) < x) {
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }
        return oddNodes;
    }
}
