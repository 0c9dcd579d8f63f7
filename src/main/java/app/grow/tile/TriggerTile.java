/*
 * Defines an animated tile, offset by 12 on both axes, whose onTick releases the player unless the
 * player's touchedLeft or touchedTop flag is set.
 */
package app.grow.tile;

import dg.grow.board.Board;

public class TriggerTile extends Sprite {

	public TriggerTile() {
        // view
        offset[0] = 12f;
        offset[1] = 12f;
        animated = true;
	}

    public TriggerTile(TriggerTile another) {
        super(another);
    }

    @Override
    public void setPosition(int x, int y) {
        // apply board offset
        posX = x + 12;
        posY = y + 12;
    }

    @Override
    public void onTick(Board board) {
        if (!board.player.touchedLeft && !board.player.touchedTop) {
            board.player.release();
        }
    }

	@Override
    public Object clone() {
        return new TriggerTile(this);
    }
}
