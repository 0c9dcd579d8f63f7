/*
 * Drives a tile whose solidity and tint follow whether the player's direction equals its facing.
 * Each update recomputes solid from that comparison. drawFrame draws sheet 22 in white and then
 * the tile's own sheet, tinted cyan on a match, both under the same matrix. onTick sets the
 * player's directionChanged flag on a match.
 */
package app.grow.tile;

import android.opengl.GLES20;

import dg.grow.GameView;
import dg.grow.board.Board;
import dg.grow.board.Direction;
import dg.grow.render.Colors;

public class DirectionalTile extends Sprite {

    /**
     * Compared against board.player.direction in update, drawFrame and onTick, and defaults to UP
     * until set.
     */
    public Direction facing = Direction.UP;

	public DirectionalTile() {
        // view
        offset[0] = 12f;
        offset[1] = 12f;
        animated = true;
	}

    public DirectionalTile(DirectionalTile another) {
        // Copies facing so that a clone keeps the same direction rule as its source.
        super(another);

        // game state
        facing = another.facing;
    }

	@Override
	public void update(float dt, Board board) {
		super.update(dt, board);

        // Passable while the player moves in the facing direction, solid otherwise.
        if (facing == board.player.direction) {
            solid = false;
        } else {
            solid = true;
        }
	}

    @Override
    public void setPosition(int x, int y) {
        // apply board offset
        posX = x + 12;
        // The shift of 12 on each axis equals the offset set in the constructor.
        posY = y + 12;
    }

    @Override
    public void drawFrame(GameView gv, float angle, int frame, Board board) {
        // base layer from sheet 22
        SpriteFactory.fillIndices(22, frame);
        gv.world.setColor(Colors.WHITE);
        // One matrix upload serves both draw calls, so the overlay lands exactly over the base
        // layer.
        GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);

        SpriteFactory.fillIndices(textureIndex, frame);

        if (board.player.direction == facing) {
            gv.world.setColor(Colors.CYAN);
        } else {
            gv.world.setColor(Colors.WHITE);
        }

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);
        // Restores white after the possible cyan tint.
        gv.world.setColor(Colors.WHITE);
        // Records the sheet and frame whose indices were filled last.
        lastSheetIndex = textureIndex;
        lastDrawLayer = frame;
    }

    @Override
    public void onTick(Board board) {
        if (facing == board.player.direction) {
            board.player.directionChanged = true;
        }
    }

    @Override
    public Object clone() {
        return new DirectionalTile(this);
    }
}
