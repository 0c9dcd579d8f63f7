/*
 * Drives a level's play through a Host at 1280x720, with touch points in screen pixels. Each test
 * builds a new Host and waits in the main menu, opens a level through MenuJobsTest.openLevel plus
 * a tap at the screen centre, then taps, holds and sends keys while Host.until runs frames until
 * board, overlay or screen state holds. Results are read from statics such as Board2, GameFlags
 * and ArrowControls, and from private fields through Host.field. finish only makes sense once
 * startLevel has put a LevelScreen in place, since it polls that screen's board.
 */
package dg.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.opengl.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dividedgames.growbot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dg.grow.audio.MusicPlayer;
import dg.grow.audio.PlaybackState;
import dg.grow.audio.Sounds;
import dg.grow.board.ArrowControls;
import dg.grow.board.ArrowLayout;
import dg.grow.board.Board;
import dg.grow.board.Board2;
import dg.grow.screen.LevelScreen;

/**
 * A level's jobs at 1280x720 (screenScale 1.6), touching where LevelScreen and ArrowControls lay
 * their controls out.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelJobsTest {
	static final float CENTER_X = 640, CENTER_Y = 360;
	/**
	 * The column and row points are shared by the pause-menu taps and, with WIN_ROW_Y, the
	 * end-of-level overlay taps.
	 */
	static final float LEFT_COLUMN_X = 464, RIGHT_COLUMN_X = 816, TOP_ROW_Y = 288, SECOND_ROW_Y = 432;
	static final float WIN_ROW_Y = 592, TOGGLE_Y = 648;
	/** The right-hand triangle of the left arrow pad. */
	static final float PAD_RIGHT_X = 340, PAD_Y = 520;

	Host host;

	@Before
	public void start() {
		host = new Host();
		host.toMenu();
	}

	LevelScreen screen() {
		return (LevelScreen) host.screen();
	}

	Board board() {
		return screen().level;
	}

	/**
	 * openLevel returns only once the LevelScreen has switched in, so the centre tap reaches the
	 * level and not the menu.
	 */
	void startLevel(int chapter, int column) {
		MenuJobsTest.openLevel(host, chapter, column);
		host.tap(CENTER_X, CENTER_Y);
	}

	/**
	 * Runs the level until it is finished and the overlay has played its end animation.
	 */
	void finish() {
		// At about 33 ms a frame, 300 frames allow about 10 s of play and 150 frames about 5 s
		// more for the overlay.
		host.until("level finished", 300, () -> board().finished);
		host.until("overlay done", 150, () -> host.view.overlay.finished);
	}

	boolean menuOpen() {
		return (Boolean) Host.field(host.screen(), "menuOpen");
	}

	MusicPlayer music() {
		return (MusicPlayer) Host.field(host.view, "music");
	}

	@Test
	public void playingALevelMovesTheVineScoresAndOpensTheNext() {
		startLevel(0, 0);
		// One frame after the level opens lets the music state settle before it is checked.
		host.frame();
		assertEquals(PlaybackState.PLAYING, music().state);
		assertTrue(music().player.isPlaying());

		// The pad is held for three frames; the player starts at x 120, so a larger x shows the
		// vine moved.
		host.touch(MotionEvent.ACTION_DOWN, PAD_RIGHT_X, PAD_Y);
		host.frames(3);
		host.touch(MotionEvent.ACTION_UP, PAD_RIGHT_X, PAD_Y);
		assertTrue(board().player.position[0] > 120);

		finish();
		SoundPool game = (SoundPool) Host.field(Sounds.gameSounds, "pool");
		assertTrue(shadowOf(game).wasResourcePlayed(R.raw.star1));
		assertEquals(1, board().getTouchCount());
		assertTrue(Board2.marked[0][0]);
		assertEquals(1, Board2.scores[0][0]);
		assertTrue(Board2.isOpen());

		// Only a down event is sent; the frames that until runs let the overlay take it and load
		// the second level.
		host.touch(MotionEvent.ACTION_DOWN, LEFT_COLUMN_X, WIN_ROW_Y);
		host.until("next level", 60, () -> host.screen() instanceof LevelScreen
				&& Host.field(host.screen(), "levelName").equals("levels/steer.xml"));
		assertEquals(2, Host.field(host.screen(), "levelNumber"));
	}

	/**
	 * Where the overlay draws the centre of a 100 px control: the sprite's centre through the
	 * control's matrix, back in screen pixels.
	 */
	float[] drawnCenter(String matrix) {
		// Maps an overlay point back to screen pixels: the sprite centre goes through the
		// control's matrix to clip space, then through the inverse of viewMatrix. At screenScale
		// 1.6, half is 50 * 1.6 = 80, so the point is (80, 80) in sprite space.
		float[] toScreen = new float[16], clip = new float[4], screen = new float[4];
		Matrix.invertM(toScreen, 0, host.view.world.viewMatrix, 0);
		float half = 50 * GameView.screenScale;
		Matrix.multiplyMV(clip, 0, (float[]) Host.field(host.view.overlay, matrix), 0, new float[] { half, half, 0, 1 }, 0);
		Matrix.multiplyMV(screen, 0, toScreen, 0, clip, 0);
		return screen;
	}

	/**
	 * A frame first, so the matrices read below come from a draw of the current layout.
	 */
	void pressDrawnDashAndAttack() {
		host.frame();
		// As the names stand, dash is placed by extraMatrix and attack by textMatrix.
		float[] dash = drawnCenter("extraMatrix"), attack = drawnCenter("textMatrix");
		host.touch(MotionEvent.ACTION_DOWN, dash[0], dash[1]);
		// Checked between down and up, while the button is held.
		assertTrue("dash pressed where drawn", board().input.dashButtonDown);
		host.touch(MotionEvent.ACTION_UP, dash[0], dash[1]);
		host.touch(MotionEvent.ACTION_DOWN, attack[0], attack[1]);
		assertTrue("attack pressed where drawn", board().input.attackButtonDown);
		host.touch(MotionEvent.ACTION_UP, attack[0], attack[1]);
	}

	@Test
	public void theDashAndAttackButtonsAreDrawnWhereTheirTouchesLand() {
		// Unblocking chapter 0, column 2 lets the level tile open it.
		Board2.unblock(0, 2);
		startLevel(0, 2);
		assertTrue(board().input.tapEnabled);
		pressDrawnDashAndAttack();

		// In the pause menu, the tap at 336 flips the arrow side and the left top-row tap resumes,
		// so the second press checks the buttons after the layout moved.
		host.key(KeyEvent.KEYCODE_MENU);
		host.tap(336, TOGGLE_Y);
		host.tap(LEFT_COLUMN_X, TOP_ROW_Y);
		assertEquals(ArrowLayout.ARROWS_RIGHT, ArrowControls.arrowSide);
		pressDrawnDashAndAttack();
	}

	@Test
	public void theLastLevelLeadsToTheCredits() {
		// Column 14 in a grid of 5 is the fifth tile of the third row.
		Board2.unblock(3, 14);
		startLevel(3, 14);
		finish();
		host.touch(MotionEvent.ACTION_DOWN, LEFT_COLUMN_X, WIN_ROW_Y);
		host.until("credits", 60, () -> host.screen().getClass().getSimpleName().equals("CreditsScreen"));
	}

	@Test
	public void aTriggerReleasesTheVineAndHoldingRestarts() {
		startLevel(0, 0);
		host.key(KeyEvent.KEYCODE_MENU);
		// The right second-row button skips to the next level; switched makes the wait end only
		// after the new screen has laid itself out.
		host.tap(RIGHT_COLUMN_X, SECOND_ROW_Y);
		host.until("second level", 60, () -> host.screen() instanceof LevelScreen
				&& Host.field(host.screen(), "levelName").equals("levels/steer.xml")
				&& host.switched());
		host.tap(CENTER_X, CENTER_Y);
		host.until("vine released", 150, () -> board().isPlayerReleased());

		// The touch is held, not released; the restart puts the player back at (120, 60).
		host.touch(MotionEvent.ACTION_DOWN, CENTER_X, CENTER_Y);
		host.until("board restarted", 60, () -> board().player.isActive());
		assertEquals(120, board().player.position[0], 0);
		assertEquals(60, board().player.position[1], 0);
	}

	@Test
	public void thePauseMenuOpensResumesRestartsLeavesAndSkips() {
		startLevel(0, 0);
		host.key(KeyEvent.KEYCODE_MENU);
		assertTrue(menuOpen());
		// The left top-row button resumes, and the tap at (1224, 56) reopens the menu.
		host.tap(LEFT_COLUMN_X, TOP_ROW_Y);
		assertFalse(menuOpen());
		host.tap(1224, 56);
		assertTrue(menuOpen());

		// The four toggles flip music, sound, arrow side and debug mode; music is tapped again
		// before the menu is left.
		host.tap(72, TOGGLE_Y);
		host.tap(184, TOGGLE_Y);
		host.tap(336, TOGGLE_Y);
		host.tap(472, TOGGLE_Y);
		assertFalse(GameFlags.musicEnabled);
		assertFalse(GameFlags.soundEnabled);
		assertFalse(GameFlags.arrowsLeft);
		assertEquals(ArrowLayout.ARROWS_RIGHT, ArrowControls.arrowSide);
		assertTrue(GameFlags.debugMode);
		host.tap(72, TOGGLE_Y);

		LevelScreen before = screen();
		// Restart swaps in a new LevelScreen at once, before the switch has finished.
		host.tap(LEFT_COLUMN_X, SECOND_ROW_Y);
		assertNotSame(before, host.screen());
		host.until("restarted level", 60, () -> host.switched());

		LevelScreen held = screen();
		host.key(KeyEvent.KEYCODE_MENU);
		// The right top-row button leaves for the main menu; the level screen is kept, and PLAY at
		// the bottom row brings that same instance back.
		host.tap(RIGHT_COLUMN_X, TOP_ROW_Y);
		host.until("main menu", 60, () -> host.screen().getClass().getSimpleName().equals("MenuScreen"));
		host.frames(20);
		assertEquals(PlaybackState.PAUSED, music().state);
		host.tap(MenuJobsTest.PLAY_X, MenuJobsTest.BOTTOM_ROW_Y);
		assertSame(held, host.screen());

		host.frames(2);
		host.tap(RIGHT_COLUMN_X, SECOND_ROW_Y);
		host.until("skipped level", 60, () -> host.screen() instanceof LevelScreen
				&& Host.field(host.screen(), "levelName").equals("levels/steer.xml"));
	}

	@Test
	public void progressSurvivesTheActivityBeingRecreated() {
		startLevel(0, 0);
		finish();
		host.touch(MotionEvent.ACTION_DOWN, RIGHT_COLUMN_X, WIN_ROW_Y);
		host.until("main menu", 60, () -> host.screen().getClass().getSimpleName().equals("MenuScreen"));
		host.controller.pause().stop().destroy();

		// After Board2.init and a new Host, the mark, score, opened next level and chapter mark
		// count are checked again.
		Board2.init();
		Host next = new Host();
		next.toMenu();
		assertTrue(Board2.marked[0][0]);
		assertEquals(1, Board2.scores[0][0]);
		assertFalse(Board2.blocked[0][1]);
		assertEquals(1, Board2.markCounts[0]);
	}
}
