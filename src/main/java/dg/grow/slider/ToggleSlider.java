/*
 * Draws a sliding sprite button that flips a toggled flag on each accepted tap and shows one of
 * two images according to that flag. Tap handling in onTouch also sets a one-shot click that
 * consumeClick clears and sounds. press and release choose whether animate moves the rectangle
 * toward the limit or back to the resting coordinate captured by setPosition or setOrientation,
 * and its alpha fades with the distance to the limit. setDuration derives the speed from that same
 * span, so it goes after the limit and rest are set.
 */
package dg.grow.slider;

import android.view.MotionEvent;

import dg.grow.GameView;
import dg.grow.audio.Sounds;
import dg.grow.geom.Rect;

public class ToggleSlider
{
    //position of the button
    private Rect position = new Rect();
    private float[] color = new float[]{1,1,1,1};
    private float[] scratch = new float[2];

    private float target = 0;
    private float limit = 0;

    private float speed = 1000;

    private Orientation orientation = Orientation.NONE;

    private boolean holding = false;

    private int normalImage = 0;
    private int pressedImage = 0;

    private boolean clicked = false;
    public boolean hovered = false;

    /**
     * When true a tap counts on finger up, otherwise on finger down.
     */
    public boolean clickOnRelease = true;

    /**
     * Public on/off state, flipped on each accepted tap and also writable by callers.
     */
    public boolean toggled = false;

    public ToggleSlider(int normalImage,int pressedImage)
    {
        this.normalImage = normalImage;
        this.pressedImage = pressedImage;
    }

    /**
     * Returns the live rectangle that animate moves.
     */
    public Rect getPosition() { return position; }

    public void setLimit(float l) { this.limit = l; }

    public void onTouch(MotionEvent e)
    {
        // Recomputed on every event, so hover reflects only the latest touch point.
        if (position.contains(e.getX(),e.getY())) hovered = true;
        else hovered = false;

        if (clickOnRelease)
        {
            if (e.getAction() == MotionEvent.ACTION_UP && hovered)
            {
                clicked = true;
                hovered = false;
                // Flips the state as the click is recorded, so toggled changes before consumeClick
                // is called.
                if (toggled) toggled = false;
                else toggled = true;
            }
        }
        else
        {
            if (e.getAction() == MotionEvent.ACTION_DOWN && hovered)
            {
                clicked = true;
                hovered = false;
                // The press-down path flips the state as well, so each accepted tap flips it
                // exactly once whichever mode is set.
                if (toggled) toggled = false;
                else toggled = true;
            }
        }
    }

    public void setPosition(Rect position)
    {
        // The Rect object is shared, and animate changes its left or top.
        this.position = position;
        if (orientation == Orientation.HOROZONTAL) target = this.position.left;
        else if (orientation == Orientation.VERTICAL) target = this.position.top;
    }

    public void draw(GameView game)
    {
        // Without an axis it always draws; with one it is hidden only when the coordinate equals
        // the limit exactly.
        if (orientation == Orientation.NONE ||
            orientation == Orientation.HOROZONTAL && limit != position.left ||
            orientation == Orientation.VERTICAL && limit != position.top)
        {
            game.world.setColor(color);
            // The toggled state, not hover, picks the image: on shows normalImage and off shows
            // pressedImage.
            if (toggled) game.world.drawSprite(normalImage,game.world.viewMatrix,position.left,position.top,0,1,scratch);
            else game.world.drawSprite(pressedImage,game.world.viewMatrix,position.left,position.top,0,1,scratch);
        }
    }

    public void setOrientation(Orientation o)
    {
        this.orientation = o;
        if (orientation == Orientation.HOROZONTAL) target = this.position.left;
        else if (orientation == Orientation.VERTICAL) target = this.position.top;
    }


    public void setDuration(float duration)
    {
        // Example: a span of 300 over duration 0.6 gives speed 500 per unit of delta; target and
        // limit must be set first.
        speed = Math.abs(target-limit) / duration;
    }

    public boolean consumeClick() {
        if (clicked)
        {
            clicked = false;
            // The sound plays once, on the call that consumes the pending click.
            Sounds.clickSounds.play(0);
            return true;
        }
        return false;
    }

    public void press() {
        holding = true;
    }

    public void animate(float delta)
    {
        if (orientation == Orientation.HOROZONTAL)
        {
            // When rest lies above the limit, holding subtracts and release adds; the next branch
            // mirrors this, and equal values move nothing.
            if (target > limit) {
                if (holding)
                {
                    if (position.left != limit)
                    {
                        position.left -= (speed * delta);
                        // Clamping makes the coordinate land exactly on the limit, which then
                        // hides the sprite in draw.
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
            // Alpha is the share of the span left before the limit: target 400, limit 100, left
            // 250 gives 150/300 = 0.5; target and limit must differ.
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

    /**
     * Clearing the hold makes later animate calls slide back toward the resting coordinate.
     */
    public void release() {
        holding = false;
    }
}
