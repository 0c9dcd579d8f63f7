/*
 * Draws a sprite button that can slide along one axis between a resting coordinate and a limit,
 * fading out as it nears the limit. onTouch sets a hover state and a one-shot click flag, which
 * consumeClick reads and clears. press and release switch the direction that animate, called each
 * frame with a time delta, moves the rectangle: toward the limit while held, back to rest
 * otherwise. setPosition or setOrientation record the resting coordinate and setLimit the far end.
 * setDuration should come after both, because it derives the speed from them.
 */
package dg.grow.slider;

import android.view.MotionEvent;

import dg.grow.GameView;
import dg.grow.audio.Sounds;
import dg.grow.geom.Rect;

public class ImageSlider
{
    //position of the button
    private Rect position = new Rect();
    private float[] color = new float[]{1,1,1,1};
    private float[] drawBuffer = new float[2];

    /**
     * Resting coordinate on the active axis, copied from the rectangle's left or top whenever the
     * position or orientation is set.
     */
    private float target = 0;
    /**
     * Far coordinate the slider moves toward while held; sitting exactly on it makes draw skip the
     * sprite.
     */
    private float limit = 0;

    /**
     * Distance moved per unit of delta in animate; setDuration replaces it.
     */
    private float speed = 1000;

    private Orientation orientation = Orientation.NONE;

    private boolean holding = false;

    private int normalImage = 0;
    private int pressedImage = 0;

    private boolean clicked = false;
    public boolean hovered = false;

    //do we click when we lift up or when we put down?
    public boolean clickOnRelease = true;

    public ImageSlider(int normalImage,int pressedImage)
    {
        this.normalImage = normalImage;
        this.pressedImage = pressedImage;
    }

    public void setLimit(float l) { this.limit = l; }

    public void onTouch(MotionEvent e)
    {
        // Hover is recomputed on every event, so a move outside the bounds clears it.
        if (position.contains(e.getX(),e.getY())) hovered = true;
        else hovered = false;

        if (clickOnRelease)
        {
            if (e.getAction() == MotionEvent.ACTION_UP && hovered)
            {
                // The click stays pending until consumeClick; hover is cleared so the normal image
                // shows again after the tap.
                clicked = true;
                hovered = false;
            }
        }
        else
        {
            if (e.getAction() == MotionEvent.ACTION_DOWN && hovered)
            {
                clicked = true;
                hovered = false;
            }
        }
    }

    public void setPosition(Rect position)
    {
        // The same Rect object is kept and animate moves its left or top, so the caller's
        // rectangle moves too.
        this.position = position;
        if (orientation == Orientation.HOROZONTAL) target = this.position.left;
        else if (orientation == Orientation.VERTICAL) target = this.position.top;
    }

    public void draw(GameView game)
    {
        // With NONE the sprite always draws; otherwise it is hidden only when the coordinate
        // equals the limit exactly, which the clamps in animate make reachable.
        if (orientation == Orientation.NONE ||
            orientation == Orientation.HOROZONTAL && limit != position.left ||
            orientation == Orientation.VERTICAL && limit != position.top)
        {
            game.world.setColor(color);
            if (hovered) game.world.drawSprite(pressedImage,game.world.viewMatrix,position.left,position.top,0,1,drawBuffer);
            else game.world.drawSprite(normalImage,game.world.viewMatrix,position.left,position.top,0,1,drawBuffer);
        }
    }

    public void setOrientation(Orientation o)
    {
        this.orientation = o;
        if (orientation == Orientation.HOROZONTAL) target = this.position.left;
        else if (orientation == Orientation.VERTICAL) target = this.position.top;
    }

    public boolean consumeClick() {
        if (clicked)
        {
            clicked = false;
            // The sound plays only on the call that consumes the click, so polling every frame
            // plays it once per tap.
            Sounds.clickSounds.play(0);
            return true;
        }
        return false;
    }
    public void setDuration(float duration)
    {
        // Example: target 800, limit 200 and duration 0.5 give speed 1200, so a full slide takes
        // 0.5 units of delta; target and limit must already be set.
        speed = Math.abs(target-limit) / duration;
    }

    public void press() {
        holding = true;
    }
    public void release()
    {
        holding = false;
    }

    public void animate(float delta)
    {
        if (orientation == Orientation.HOROZONTAL)
        {
            // The comparison picks the direction: when rest lies above the limit, holding
            // subtracts and release adds; the next branch mirrors this, and equal values leave the
            // rectangle still.
            if (target > limit) {
                if (holding)
                {
                    if (position.left != limit)
                    {
                        position.left -= (speed * delta);
                        // Clamping stops overshoot on large deltas, so the coordinate lands
                        // exactly on the end and the inequality checks stop further motion.
                        if (position.left < limit) position.left = limit;
                    }
                }
                else if (position.left != target)
                {
                    position.left += (speed * delta);
                    if (position.left > target) position.left = target;
                }
            }
            else if (target < limit)
            {
                if (holding)
                {
                    if (position.left != limit)
                    {
                        position.left += (speed * delta);
                        if (position.left > limit) position.left = limit;
                    }
                }
                else if (position.left != target)
                {
                    position.left -= (speed * delta);
                    if (position.left < target) position.left = target;
                }
            }
            // Alpha is the share of the distance still left before the limit: target 800, limit
            // 200 and left 500 give 300/600 = 0.5, so it is 1 at rest and 0 at the limit; target
            // and limit must differ.
            color[3] = Math.abs(position.left - limit) / Math.abs(target - limit);
        }
        else if (orientation == Orientation.VERTICAL)
        {
            if (target > limit) {
                if (holding)
                {
                    if (position.top != limit)
                    {
                        position.top -= (speed * delta);
                        if (position.top < limit) position.top = limit;
                    }
                }
                else if (position.top != target)
                {
                    position.top += (speed * delta);
                    if (position.top > target) position.top = target;
                }
            }
            else if (target < limit)
            {
                if (holding)
                {
                    if (position.top != limit)
                    {
                        position.top += (speed * delta);
                        if (position.top > limit) position.top = limit;
                    }
                }
                else if (position.top != target)
                {
                    position.top -= (speed * delta);
                    if (position.top < target) position.top = target;
                }
            }
            color[3] = Math.abs(limit - position.top) / Math.abs(limit - target);
        }
    }
}
