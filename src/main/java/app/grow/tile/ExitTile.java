/*
 * Defines an animated tile drawn from texture sheet 22, with a copy constructor that clone uses.
 */
package app.grow.tile;

public class ExitTile extends Sprite {

    public ExitTile() {
        // view
        textureIndex = 22;
        animated = true;
    }

    public ExitTile(ExitTile another) {
        super(another);
    }

    @Override
    public Object clone() {
        return new ExitTile(this);
    }
}
