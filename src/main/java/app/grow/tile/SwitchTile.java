package app.grow.tile;

import dg.grow.board.Board;
import dg.grow.audio.Sounds;

public class SwitchTile extends Sprite {

    private boolean triggered = false;

	public SwitchTile() {
        // view
        solid = false;
        textureIndex = 9;
	}

    public SwitchTile(SwitchTile another) {
        super(another);

        // game state
        triggered = another.triggered;
    }

    @Override
    public void onTick(Board board) {
        // Fires only once: it sets touch velocity from this tile's position and marks the tile
        // done. reset re-arms it.
        if (!triggered) {
            triggered = true;
            board.setTouchVelocity(posX, posY);
            done = true;  // trigger once
            Sounds.gameSounds.play(2);
        }
    }

	@Override
    public Object clone() {
        return new SwitchTile(this);
    }

    @Override
    public void reset() {
        // Re-arms the switch, so it can fire again on a later tick.
        triggered = false;
        done = false;
    }
}
