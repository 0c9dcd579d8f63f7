/*
 * Pin tile whose position and offset cancel out, so its custom collision rect starts at the cell
 * corner: left is 3 + (x + 12) - 15 = x, and top is 16 + (y + 12) - 28 = y.
 */
package app.grow.tile;

import dg.grow.geom.Rect;

// Pin tile with an offset anchor and custom collision bounds.
public class PinSprite extends Sprite {

	public PinSprite() {
		ready = false;
		textureIndex = 4;
		animated = true;
		offset[0] = 15f;
		offset[1] = 28f;
		customBounds = new Rect(3, 16, 24, 24);
		useDefaultBounds=false;
	}

	public PinSprite(PinSprite src) {
		super(src);
	}

	@Override
	public void setPosition(int x, int y) {
		posX = x + 12;
		posY = y + 12;
	}

	@Override
	public Object clone() {
		return new PinSprite(this);
	}

}
