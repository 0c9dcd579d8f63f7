/*
 * Axis-aligned float rectangle with a cached center. The center is set by updateCenter, by the
 * four-value constructor and by copy, and translate moves it together with left and top. Code that
 * writes left, top, width or height directly must call updateCenter, or the center no longer
 * matches.
 */
package dg.grow.geom;

public class Rect {
    public float centerX = 0.0f;
    public float centerY = 0.0f;
    public float height = 0.0f;
    public float left = 0.0f;
    public float top = 0.0f;
    public float width = 0.0f;

    public Rect() {
    }

    public Rect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        updateCenter();
    }

    public float right() {
        return this.left + this.width;
    }

    public float bottom() {
        return this.top + this.height;
    }

    public Rect copy() {
        Rect r = new Rect();
        r.left = this.left;
        r.top = this.top;
        r.width = this.width;
        r.height = this.height;
        r.updateCenter();
        return r;
    }

    public Object clone() {
        return copy();
    }

    /**
     * Touching edges count as intersecting, unlike contains, which treats points on the border as
     * outside.
     */
    public static boolean intersects(Rect r1, Rect r2) {
        if (r2.bottom() < r1.top || r2.top > r1.bottom()) {
            return false;
        }
        if (r2.right() < r1.left || r2.left > r1.right()) {
            return false;
        }
        return true;
    }

    public void reset() {
        this.left = 0.0f;
        this.top = 0.0f;
        this.width = 0.0f;
        this.height = 0.0f;
        this.centerX = 0.0f;
        this.centerY = 0.0f;
    }

    public static void copyInto(Rect r1, Rect r2) {
        r2.left = r1.left;
        r2.top = r1.top;
        r2.width = r1.width;
        r2.height = r1.height;
        r2.centerX = r1.centerX;
        r2.centerY = r1.centerY;
    }

    /**
     * Grows other by offsetX on the left and right and by offsetY on the top and bottom, so the
     * copied center stays correct. Example: left 10, width 20 (center 20) with offset 5 gives left
     * 5, width 30, and center still 20.
     */
    public Rect expandInto(float offsetX, float offsetY, Rect other) {
        Rect.copyInto(this, other);
        other.left -= offsetX;
        other.top -= offsetY;
        other.width += offsetX + offsetX;
        other.height += offsetY + offsetY;
        return other;
    }

    public void updateCenter() {
        this.centerX = this.left + (this.width / 2.0f);
        this.centerY = this.top + (this.height / 2.0f);
    }

    public void translate(float deltaX, float deltaY) {
        this.left += deltaX;
        this.top += deltaY;
        this.centerX += deltaX;
        this.centerY += deltaY;
    }

    /**
     * Strict comparisons: a point exactly on an edge, and any point of a zero-size rect, are
     * outside.
     */
    public boolean contains(float x, float y) {
        return x > this.left && x < right() && y > this.top && y < bottom();
    }
}
