package dg.grow.geom;

import android.view.MotionEvent;

import dg.grow.GameView;

/**
 * Base listener with defaults: starting and dragging are allowed, dropping is refused, and touch
 * and zoom return false. Subclasses override what they need.
 */
public class GestureListener {
    protected boolean enabled = true;
    protected boolean handled = false;

    public void enable() {
        this.enabled = true;
    }

    public void onSizeChanged(GameView g, int width, int height) {
    }

    public boolean canStart(GameView g) {
        return true;
    }

    public boolean onZoom(GameView g, float zoom) {
        return false;
    }

    public boolean onTouch(GameView g, MotionEvent e) {
        return false;
    }

    public boolean isHandled() {
        return this.handled;
    }

    public boolean canDrag(GameView g) {
        return true;
    }

    public void reset() {
    }

    public boolean canDrop(GameView g) {
        return false;
    }

    public void onRelease(GameView g) {
    }
}
