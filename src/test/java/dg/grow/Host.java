package dg.grow;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dividedgames.growbot.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the part of the Android host that Robolectric leaves out: a sticky battery broadcast, media
 * info for the music, the GL surface callbacks and the frame loop. The update thread that
 * onSurfaceCreated starts is stopped and frames are driven from here, so nothing races; the thread
 * object stays in GameView for its own onPause to stop.
 */
public class Host {
	public ActivityController<GrowActivity> controller;
	public GrowActivity activity;
	public GameView view;

	/**
	 * A new host is a new process: the flags start at their defaults.
	 */
	public Host() {
		GameFlags.arrowsLeft = true;
		GameFlags.musicEnabled = true;
		GameFlags.soundEnabled = true;
		GameFlags.debugMode = false;
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		ActivityController<GrowActivity> built = Robolectric.buildActivity(GrowActivity.class).setup();
		// A device's music stream starts part way up
		AudioManager audio = (AudioManager) built.get().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		start(built);
	}

	/**
	 * Takes over a built activity and runs its surface callbacks.
	 */
	public void start(ActivityController<GrowActivity> started) {
		controller = started;
		activity = started.get();
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ activity.getPackageName() + "/" + R.raw.game_bgm), new ShadowMediaPlayer.MediaInfo());
		view.onSurfaceCreated(null, null);
		RenderThread thread = (RenderThread) field(view, "renderThread");
		thread.setRunning(false);
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
	}

	/**
	 * Pauses, resumes and recreates the surface, as the host does after the screen goes off.
	 */
	public void pauseAndResume() {
		controller.pause().resume();
		start(controller);
	}

	/**
	 * One update and one drawn frame, then about 33 ms as the game's own thread waits.
	 */
	public void frame() {
		view.updateGame();
		view.onDrawFrame(null);
		try {
			Thread.sleep(33);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/**
	 * Runs frames until the condition holds, for at most the given number.
	 */
	public void until(String what, int maxFrames, BooleanSupplier condition) {
		for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
			frame();
		}
		assertTrue("not reached: " + what, condition.getAsBoolean());
	}

	/**
	 * Loads and waits in the main menu until its buttons are laid out and drawn.
	 */
	public void toMenu() {
		until("main menu", 400, () -> GameView.loadStage == GameView.finalLoadStage
				&& screen().getClass().getSimpleName().equals("MenuScreen"));
		frames(20);
	}

	/**
	 * The last screen switch is done: the new screen has laid itself out and takes frames.
	 */
	public boolean switched() {
		return !(Boolean) field(view, "levelSwitchPending");
	}

	public Object screen() {
		return field(view, "currentScreen");
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Down and up at one point, then a frame for the screen to take the click.
	 */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void key(int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * A field of the owner, or a static one where the owner is a class.
	 */
	public static Object field(Object owner, String name) {
		try {
			Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
