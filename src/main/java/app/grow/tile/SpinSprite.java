/*
 * Spinning piece that sets the player's color to its own whenever their bounds overlap, while
 * turning at SPIN_SPEED degrees per second. draw renders two stacked quads, tinting the second by
 * color and then restoring white.
 */
package app.grow.tile;

import android.opengl.GLES20;

import dg.grow.GameView;
import dg.grow.board.Board;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.render2.LeafColor;
import dg.grow.render2.Vine;

// Rotating piece that gives the player its color on contact.
public class SpinSprite extends Sprite {

	private static float SPIN_SPEED = 360.0f;
	private int variant = 1;
	private float spin = 0;

	public SpinSprite() {
		offset[0] = 12;
		offset[1] = 12;
		ready = false;
	}

	public SpinSprite(SpinSprite src) {
		super(src);
		// spin is not copied, so a clone's angle restarts from 0 on its first update.
		variant = src.variant;
	}

	@Override
	public void update(float dt, Board board) {
		super.update(dt, board);
		Vine plr = board.player;
		if (Rect.intersects(getBounds(), plr.getBounds())) {
			plr.color = color;
		}
		// rotation is an int, so the angle is kept in spin and only the whole degrees are drawn.
		// It wraps once it passes 360.
		spin += SPIN_SPEED * dt;
		if (spin > 360) {
			spin -= 360;
		}
		rotation = (int) spin;
	}

	@Override
	public void setPosition(int x, int y) {
		// The 12-unit shift matches the 12,12 offset, so getBounds' left works out to x + 12 - 12
		// = x, the cell corner.
		posX = x + 12;
		posY = y + 12;
	}

	@Override
	public void draw(GameView view, Board board) {
		// Layer 0 is drawn with whatever tint is current. The tint is set only before layer 1.
		SpriteFactory.fillIndices(textureIndex, 0);
		GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false,
				matrix, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				SpriteFactory.indexBuffer);
		// A color with no branch here leaves the previous tint in place for layer 1.
		if (color == LeafColor.GREEN)
			view.world.setColor(Colors.GREEN);
		else if (color == LeafColor.BLUE)
			view.world.setColor(Colors.CYAN);
		else if (color == LeafColor.RED)
			view.world.setColor(Colors.RED);
		else if (color == LeafColor.PURPLE)
			view.world.setColor(Colors.PURPLE);
		SpriteFactory.fillIndices(textureIndex, 1);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				SpriteFactory.indexBuffer);
		// Restoring white keeps later sprites from inheriting this tint.
		view.world.setColor(Colors.WHITE);
		// Records the sheet for drawFrame's refill check. lastDrawLayer keeps the value set by the
		// last drawFrame.
		lastSheetIndex = textureIndex;
	}

	@Override
	public Object clone() {
		return new SpinSprite(this);
	}
}
