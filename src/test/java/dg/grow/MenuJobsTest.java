/*
 * Drives the main menu through a Host at 1280x720, each test starting from a fresh Host waiting in
 * the menu. Taps land at the screen-pixel points given by the constants and by openLevel, which
 * LevelJobsTest also uses to reach a level. Results are read from the current screen's class name,
 * private fields through Host.field, the shadowed sound pools and statics such as Board2 and
 * GameFlags.
 */
package dg.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.view.KeyEvent;

import com.dividedgames.growbot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import dg.grow.audio.Sounds;
import dg.grow.board.Board2;
import dg.grow.screen.CreditsScreen;
import dg.grow.screen.LevelScreen;

/**
 * The main menu's jobs at 1280x720 (screenScale 1.6), touching where MenuScreen and
 * ChapterSelector lay their controls out.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	static final float PLAY_X = 472, PLAY_Y = 416, CREDITS_X = 808, CREDITS_Y = 416;
	static final float QUIT_X = 640, BOTTOM_ROW_Y = 544;
	static final float MUSIC_X = 72, SOUND_X = 184, TOGGLE_Y = 648;
	static final float CHAPTER_Y = 409;

	Host host;

	@Before
	public void start() {
		host = new Host();
		host.toMenu();
	}

	String screen() {
		return host.screen().getClass().getSimpleName();
	}

	/**
	 * Play, then the chapter tile at index and the level tile at column (grid of 5).
	 */
	static void openLevel(Host host, int chapter, int column) {
		host.tap(PLAY_X, PLAY_Y);
		host.frames(15);
		host.tap(192 + 352 * chapter, CHAPTER_Y);
		host.frames(15);
		host.tap(256 + 192 * (column % 5), 224 + 192 * (column / 5));
		host.until("level screen", 60, () -> host.screen() instanceof LevelScreen
				&& host.switched());
	}

	@Test
	public void playOpensTheFirstLevelAndKeepsBlockedOnesShut() {
		host.tap(PLAY_X, PLAY_Y);
		host.frames(15);
		// x 544 is the chapter 1 tile, which sets Board2.row to 1; its row is not active, so its
		// first level tile stays shut and plays click4.
		host.tap(544, CHAPTER_Y);
		host.frames(15);
		assertEquals(1, Board2.row);
		assertFalse(Board2.isRowActive(1));
		host.tap(256, 224);
		host.frames(5);
		assertEquals("a blocked level does not open", "MenuScreen", screen());
		ShadowSoundPool clicks = shadowOf((SoundPool) Host.field(Sounds.clickSounds, "pool"));
		assertTrue(clicks.wasResourcePlayed(R.raw.click4));

		// Back returns to the chapter choice; chapter 0's first tile opens levels/fall.xml with 5
		// entities and start x 120.
		host.key(KeyEvent.KEYCODE_BACK);
		host.frames(15);
		host.tap(192, CHAPTER_Y);
		host.frames(15);
		host.tap(256, 224);
		host.until("level screen", 60, () -> host.screen() instanceof LevelScreen);
		LevelScreen level = (LevelScreen) host.screen();
		assertEquals("levels/fall.xml", Host.field(level, "levelName"));
		assertEquals(5, level.level.entities.length);
		assertEquals(120, level.level.startX);
	}

	@Test
	public void creditsShowPagesAndReturnToTheMenu() {
		host.tap(CREDITS_X, CREDITS_Y);
		host.until("credits", 30, () -> screen().equals("CreditsScreen"));
		// lineIndex reaching 1 shows the credits moved to their second page on their own.
		host.until("second page", 120, () -> (Integer) Host.field(host.screen(), "lineIndex") == 1);
		host.key(KeyEvent.KEYCODE_BACK);
		host.frames(2);
		assertEquals("MenuScreen", screen());

		host.tap(CREDITS_X, CREDITS_Y);
		host.until("credits", 30, () -> screen().equals("CreditsScreen"));
		CreditsScreen credits = (CreditsScreen) host.screen();
		// Left alone, the credits run through their last page and return to the menu within 600
		// frames.
		host.until("menu after the last page", 600, () -> screen().equals("MenuScreen"));
		// The GL thread may still draw the credits it took before the switch
		credits.draw(host.view);
	}

	@Test
	public void toggleFlagsSurviveAPauseAndANewStart() {
		host.tap(MUSIC_X, TOGGLE_Y);
		host.tap(SOUND_X, TOGGLE_Y);
		assertFalse(GameFlags.musicEnabled);
		assertFalse(GameFlags.soundEnabled);

		// The Host constructor sets both flags back to true, so the false values read after
		// next.toMenu must be set again during the new start; arrowsLeft keeps its default.
		host.pauseAndResume();
		host.controller.pause().stop().destroy();
		Host next = new Host();
		next.toMenu();
		assertFalse(GameFlags.musicEnabled);
		assertFalse(GameFlags.soundEnabled);
		assertTrue(GameFlags.arrowsLeft);
	}

	@Test
	public void quitAndBackFinishTheActivity() {
		// The quit button and, on a second Host, the back key each finish the activity.
		host.tap(QUIT_X, BOTTOM_ROW_Y);
		assertTrue(host.activity.isFinishing());

		Host other = new Host();
		other.toMenu();
		other.key(KeyEvent.KEYCODE_BACK);
		assertTrue(other.activity.isFinishing());
	}

	@Test
	public void hudShowsTheClockAndTheBroadcastBattery() {
		// The cached time is 12-hour with an am or pm suffix; the Host's broadcast of 45 of 100
		// gives 0.45.
		assertTrue((String) Host.field(host.view, "cachedTime"),
				((String) Host.field(host.view, "cachedTime")).matches("(1[0-2]|[1-9]):[0-5][0-9](am|pm)"));
		assertEquals(0.45f, (Float) Host.field(host.view, "cachedBattery"), 0.0001f);

		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 8);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 10);
		// A new sticky broadcast of 8 of 10 is read by getBatteryLevel at once as 0.8.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		assertEquals(0.8f, host.view.getBatteryLevel(), 0.0001f);
	}

	@Test
	public void volumeKeysChangeTheMusicStream() {
		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		// The Host set the music stream to 7, so one step down and two steps up both have room to
		// move.
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < volume);
		host.key(KeyEvent.KEYCODE_VOLUME_UP);
		host.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
	}
}
