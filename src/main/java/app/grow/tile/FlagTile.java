/*
 * Defines a locked, animated tile with no behaviour beyond copying itself in clone.
 */
package app.grow.tile;

public class FlagTile extends Sprite {

	public FlagTile() {
        // view
        locked = true;
        animated = true;
	}

    public FlagTile(FlagTile another) {
        super(another);
    }

	@Override
    public Object clone() {
        return new FlagTile(this);
    }
}
