/*
 * Runs the player Vine of a fresh Board for single frames against one hand-placed tile, checking
 * landing, turning under a locked tile, quarter-turn shifts and colour-matched collection. Sound
 * is switched on and loaded before each test, so tests can ask the Robolectric SoundPool shadow
 * which resources were played.
 */
package dg.grow.render2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dividedgames.growbot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.grow.tile.PusherTile;
import app.grow.tile.Sprite;
import dg.grow.GameFlags;
import dg.grow.Host;
import dg.grow.audio.Sounds;
import dg.grow.board.Board;
import dg.grow.board.Direction;

@RunWith(RobolectricTestRunner.class)
public class VineTest {
	Board board = new Board();
	Vine vine = board.player;

	@Before
	public void sounds() {
		GameFlags.soundEnabled = true;
		Context context = RuntimeEnvironment.getApplication();
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		Sounds.load(context);
		// Every test starts with the vine facing down.
		vine.setDirection(Direction.DOWN);
	}

	/**
	 * One frame as Board.update runs it, with the tile as the only neighbour.
	 */
	void frame(float dt, Sprite tile) {
		vine.update(dt, board);
		vine.handleTouch(tile, board);
		vine.checkStates(dt, board, null);
	}

	@Test
	public void aFallingVineStopsOnTopOfATile() {
		Sprite floor = new Sprite();
		floor.setPosition(88, 150);
		vine.position[0] = 100;
		vine.position[1] = 145;
		// Twenty frames of 0.05 give a second of falling; the vine ends at y 149 from 145, with
		// the floor at y 150.
		for (int i = 0; i < 20; i++) {
			frame(0.05f, floor);
		}
		assertEquals(149, vine.position[1], 0);
	}

	@Test
	public void aLockedTileOverheadTurnsTheVineWithASound() {
		Sprite ceiling = new Sprite();
		ceiling.locked = true;
		ceiling.setPosition(88, 60);
		vine.position[0] = 100;
		vine.position[1] = 140;
		// One zero-length frame is enough: the locked tile above flips the vine up and moves its y
		// from 140 to 80.
		frame(0, ceiling);
		assertEquals(Direction.UP, vine.direction);
		assertEquals(80, vine.position[1], 0);
		assertTrue(shadowOf((SoundPool) Host.field(Sounds.gameSounds, "pool")).wasResourcePlayed(R.raw.gravity));
	}

	@Test
	public void quarterTurnsShiftTowardsTheNewSide() {
		vine.position[0] = 100;
		vine.position[1] = 100;
		vine.velocityX = 1;
		// Turning from down to left moves the vine from 100,100 to 80,69 and clears the sideways
		// velocity.
		vine.changeDirection(Direction.DOWN, Direction.LEFT);
		assertEquals(80, vine.posX, 0);
		assertEquals(69, vine.posY, 0);
		assertEquals(Direction.LEFT, vine.direction);
		assertEquals(0, vine.velocityX, 0);
	}

	@Test
	public void onlyAMatchingOrGreenLeafCollectsAColouredTile() {
		board.setEntityCount(1);
		PusherTile blue = new PusherTile();
		blue.color = LeafColor.BLUE;
		board.addEntity(blue, 4, 4, 0);
		vine.position[0] = 108;
		vine.position[1] = 100;
		vine.update(0, board);
		vine.handleTouch(blue, board);
		// A vine of another colour touching the blue tile collects nothing.
		assertEquals(0, board.collected);

		// Once the vine is blue, the same touch counts one collection.
		vine.color = LeafColor.BLUE;
		vine.handleTouch(blue, board);
		assertEquals(1, board.collected);

		vine.tryRest();
		assertTrue(shadowOf((SoundPool) Host.field(Sounds.gameSounds, "pool")).wasResourcePlayed(R.raw.jump));
	}
}
