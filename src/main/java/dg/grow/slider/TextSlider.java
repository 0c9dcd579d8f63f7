/*
 * Draws a labelled button, a background sprite with text over it, that slides along one axis
 * between a resting coordinate and a limit, fading as it goes. onTouch records hover and a
 * one-shot click that consumeClick clears. press and release choose whether animate moves the
 * rectangle toward the limit or back to rest, and animate also sets the alpha of both the
 * background and the text. setPosition and setOrientation capture the resting coordinate.
 * setDuration and center read state set earlier, so they belong after setLimit, setLabel,
 * setTextSize and the position setters.
 */
package dg.grow.slider;

import android.view.MotionEvent;

import dg.grow.GameView;
import dg.grow.audio.Sounds;
import dg.grow.geom.Rect;

public class TextSlider
{
    //position of the button
    private Rect position = new Rect();
    /**
     * Text tint; its alpha is overwritten on every animate call once an axis is set.
     */
    private float[] color = new float[]{1,1,1,1};
    /**
     * Background sprite tint, kept apart from the text colour so the two can differ in hue while
     * sharing alpha.
     */
    private float[] fadeColor = new float[]{1,1,1,1};
    private float textSize = 72;
    /**
     * Text offset from the rectangle's top-left corner, set directly or by center.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float[] scratch = new float[2];

    private float target = 0;
    private float limit = 0;

    private float speed = 1000;

    private Orientation orientation = Orientation.NONE;

    private boolean holding = false;

    private boolean clicked = false;
    public boolean hovered = false;

    private String label;

    //do we click when we lift up or when we put down?
    public boolean clickOnRelease = true;

    /**
     * Returns the live rectangle, so changes made through it shift the slider and what animate
     * moves.
     */
    public Rect getPosition() { return position; }

    public void setLimit(float l) { this.limit = l; }
    public void setOffset(float x,float y) { offsetX = x; offsetY = y; }

    public void onTouch(MotionEvent e)
    {
        // Hover follows the latest event only, so leaving the bounds clears it.
        if (position.contains(e.getX(),e.getY())) hovered = true;
        else hovered = false;

        if (clickOnRelease)
        {
            if (e.getAction() == MotionEvent.ACTION_UP && hovered)
            {
                // The click waits for consumeClick; clearing hover drops the background back to
                // its normal sprite.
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
        // The Rect is shared with the caller, and animate later moves it.
        this.position = position;
        if (orientation == Orientation.HOROZONTAL) target = this.position.left;
        else if (orientation == Orientation.VERTICAL) target = this.position.top;
    }

    public void draw(GameView game)
    {
        // With NONE it always draws; with an axis it is hidden only when the coordinate sits
        // exactly on the limit.
        if (orientation == Orientation.NONE ||
            orientation == Orientation.HOROZONTAL && limit != position.left ||
            orientation == Orientation.VERTICAL && limit != position.top)
        {
            // Background goes first and text second, so the label is drawn over the sprite.
            game.world.setColor(fadeColor);

            if (hovered) game.world.drawSprite(3, game.world.viewMatrix,position.left,position.top,0,1,scratch);
            else game.world.drawSprite(4, game.world.viewMatrix,position.left,position.top,0,1,scratch);

            game.world.setColor(color);
            game.world.drawText(label,position.left + offsetX,position.top + offsetY,0, textSize);
        }
    }

    public void setOrientation(Orientation o)
    {
        this.orientation = o;
        if (orientation == Orientation.HOROZONTAL) target = this.position.left;
        else if (orientation == Orientation.VERTICAL) target = this.position.top;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setColor(float[] color)
    {
        // The four components are copied into this object's own array, so the caller's array can
        // change later; the source needs at least four entries, and animate replaces the alpha.
        this.color[0] = color[0];
        this.color[1] = color[1];
        this.color[2] = color[2];
        this.color[3] = color[3];
    }

    public void setDuration(float duration)
    {
        // Example: target 600, limit 100 and duration 0.25 give speed 2000; call it after setLimit
        // and the position or orientation setters.
        speed = Math.abs(target-limit) / duration;
    }

    public void center(GameView game)
    {
        // Example: width 400 and measured text width 200 give offsetX 100, which centres the label
        // horizontally; it depends on the current label and text size.
        offsetX = position.width / 2 - game.world.measureText(label,textSize) / 2;
        // Example: height 100, text size 72 and screenScale 1 give 50 - 36 + 5 = 19, where the
        // five scaled units nudge the text down.
        offsetY = position.height / 2 - textSize / 2 * GameView.screenScale + 5*GameView.screenScale;
    }

    public boolean consumeClick() {
        if (clicked)
        {
            clicked = false;
            Sounds.clickSounds.play(0);
            return true;
        }
        return false;
    }

    public void press() {
        holding = true;
    }

    public void setTextSize(float size) { this.textSize = size; }

    public void release()
    {
        holding = false;
    }

    public void animate(float delta)
    {
        if (orientation == Orientation.HOROZONTAL)
        {
            // When rest lies above the limit, holding subtracts and release adds; the next branch
            // mirrors this, and equal values leave the rectangle still.
            if (target > limit) {
                if (holding)
                {
                    if (position.left != limit)
                    {
                        position.left -= (speed * delta);
                        // Clamping to the end keeps large deltas from overshooting, so the
                        // inequality check stops further motion.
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
            // Alpha is the share of distance left before the limit: rest 600, limit 100, left 350
            // gives 0.5; target and limit must differ.
            fadeColor[3] = Math.abs(position.left - limit) / Math.abs(target - limit);
            // The text uses the same alpha, so the label and its background fade together.
            color[3] = fadeColor[3] ;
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
            fadeColor[3] = Math.abs(limit - position.top) / Math.abs(limit - target);
            color[3] = fadeColor[3] ;
        }
    }
}
