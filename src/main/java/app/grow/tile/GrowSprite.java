/*
 * Animates a plant tile through growth frames once the player has enough energy. onTick clears
 * ready when the player's energy exceeds GROW_THRESHOLD. After that, each update advances stage
 * every GROW_STEP seconds until stage passes 2 and done is set, and draw shows the current stage.
 */
package app.grow.tile;

import dg.grow.GameView;
import dg.grow.board.Board;
import dg.grow.render2.Vine;

// Plant growth sprite that animates through stages based on player energy.
public class GrowSprite extends Sprite {

	private int stage = 0;
	private static float GROW_THRESHOLD = 0.7f, GROW_STEP = 0.08f;
	private float stageTimer = 0.0f;

	public GrowSprite() {
		animated = true;
	}

	public GrowSprite(GrowSprite src) {
		super(src);
		stage = src.stage;
		stageTimer = src.stageTimer;
	}

	@Override
	public void update(float dt, Board board) {
		super.update(dt, board);
		if (!ready && !done) {
			stageTimer += dt;
			if (stageTimer >= GROW_STEP) {
				// Leftover time is dropped: with dt 0.05 the timer reads 0.05, then 0.10, so stage
				// advances every second frame.
				stageTimer = 0f;
				stage += 1;
			}
			if (stage > 2)
				done = true;
		}
	}

	@Override
	public void draw(GameView view, Board board) {
		drawFrame(view, rotation, stage, board);
	}

	@Override
	public void onTick(Board board) {
		if (ready) {
			Vine plr = board.player;
			if (plr.energy > GROW_THRESHOLD)
				ready = false;
		}
	}

	@Override
	public Object clone() {
		return new GrowSprite(this);
	}

	@Override
	public void reset() {
		stage = 0;
		stageTimer = 0;
		done = false;
		ready = true;
	}
}
