package dg.grow.geom;

import android.view.MotionEvent;

import dg.grow.GameView;

/**
 * Base for the screens, with defaults: init and resume report true, and update, touch and draw
 * return false. Subclasses override what they need.
 */
public class GestureListener {
    protected boolean paused = true;
    protected boolean handled = false;

    public void pause() {
        this.paused = true;
    }

    public void onSizeChanged(GameView g, int width, int height) {
    }

    public boolean init(GameView g) {
        return true;
    }

    public boolean update(GameView g, float dt) {
        return false;
    }

    public boolean onTouch(GameView g, MotionEvent e) {
        return false;
    }

    public boolean isHandled() {
        return this.handled;
    }

    public boolean resume(GameView g) {
        return true;
    }

    public void onMenuKey() {
    }

    public boolean draw(GameView g) {
        return false;
    }

    public void onBackKey(GameView g) {
    }
}
