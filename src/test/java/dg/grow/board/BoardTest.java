package dg.grow.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.grow.tile.Sprite;
import dg.grow.Host;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/**
	 * Counts the updates the board gives it.
	 */
	static class CountedSprite extends Sprite {
		int updates = 0;

		@Override
		public void update(float dt, Board board) {
			super.update(dt, board);
			updates++;
		}
	}

	@Test
	public void eachEntityNearAPortraitScreenIsUpdatedOnceAFrame() {
		Host host = new Host();
		host.toMenu();
		host.view.onSurfaceChanged(null, 720, 1280);
		Board board = new Board();
		board.setEntityCount(2);
		// x -24 to 0 lies in the cells on both sides of 0; y 600 is in the cells under those
		CountedSprite straddling = new CountedSprite(), low = new CountedSprite();
		board.addEntity(straddling, -1, 0, 0);
		board.addEntity(low, 0, 25, 1);
		board.reset();
		board.setSize(host.view, 720, 1280);

		board.update(0, host.view);
		assertEquals(1, straddling.updates);
		assertEquals(1, low.updates);
	}
}
