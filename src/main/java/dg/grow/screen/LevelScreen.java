/*
 * Plays one level loaded from assets and surrounds it with sliders for starting, pausing, settings
 * and the end of the level. The constructor fixes the asset name, the level number, and a title
 * built from the current Board2 row. init loads the board through LevelLoader, creates every
 * slider and lays them out through onSizeChanged. Each frame, update, onTouch and draw take the
 * first matching branch in the same order: player released, level finished, menu open, then either
 * the start button or play. On completion, update records score and progress in Board2 once, then
 * waits for the overlay to finish before it acts on the Next and MainMenu buttons.
 */
package dg.grow.screen;

import android.content.res.AssetManager;
import android.view.MotionEvent;

import dg.grow.GameView;
import dg.grow.GrowActivity;
import dg.grow.GameFlags;
import dg.grow.board.Board;
import dg.grow.board.Board2;
import dg.grow.geom.GestureListener;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.save.LevelLoader;
import dg.grow.slider.Orientation;
import dg.grow.slider.TextSlider;
import dg.grow.slider.ToggleSlider;

/**
 * Runs one level as a set of states: start button, playing, pause menu, completion animation and
 * completion buttons. update, onTouch and draw must test these states the same way.
 */
public class LevelScreen extends GestureListener {
	/**
	 * Asset name passed to LevelLoader, and passed again to setLevel when restarting.
	 */
	private String levelName = "";
	private int levelNumber = 0;

	/**
	 * One-based, taken from Board2.row at construction.
	 */
	private int chapter = 0;
	private String title = "";
	private int titleX = 0;
	private int titleY = 0;

	private TextSlider resumeButton, restartButton, mainMenuButton, skipButton, mainMenuAfterWin, menuToggle, nextButton;

	/**
	 * Set by pause and toggled by the menu key or menuToggle. Only the resume button clears it.
	 */
	private boolean menuOpen = false;
	/**
	 * Set in init from Board2.isFinished. It decides the Next label and whether finishing leads to
	 * the credits.
	 */
	private boolean isFinalLevel = false;

	private ToggleSlider musicToggle;
	private ToggleSlider soundToggle;
	private ToggleSlider sideToggle;
	private ToggleSlider debugToggle;

	public Board level;
	private TextSlider startButton;
	/**
	 * Set once the start button is clicked, and never cleared in this class.
	 */
	private boolean started = false;

	public LevelScreen(String name, int level) {
		this.levelName = name;
		this.levelNumber = level;
		// For example, row 1 with level 3 gives the title "Chapter 2  Level 3".
		this.chapter = Board2.row + 1;
		this.title = "Chapter " + this.chapter + "  Level " + level;
	}

	@Override
	public void pause() {
		// Setting both means resume clears only paused, so play comes back to the pause menu.
		paused = true;
		menuOpen = true;
	}

	/**
	 * The title is centred using its width at size 45 but drawn at size 40.
	 */
	private float measureFontSize = 45.0f;
	private float drawFontSize = 40.0f;
	private float titleColor[] = new float[] { 1, 1, 1, 0.8f };

	@Override
	public void onSizeChanged(GameView view, int w, int h) {
		// Every slider must already exist here, and init creates them all before calling this.
		if(level != null) {
			level.setSize(view, w, h);
		}

		// Integer centring: with w = 1280 and a measured width of 400, titleX = 640 - 200 = 440.
		// titleY stays 70 and is not scaled.
		titleX = (w / 2) - (view.world.measureText(title, measureFontSize) / 2);
		titleY = 70;

		menuToggle.setPosition(new Rect(w - (60 * GameView.screenScale), 10 * GameView.screenScale, 50 * GameView.screenScale, 50 * GameView.screenScale));

		float center_h = h / 2;
		float center_w = w / 2;
		// The four menu buttons form a 2-by-2 grid with a 10-unit gap around the centre. At scale
		// 1 on a 1280×720 screen, resume sits at (430, 280) and skip at (650, 370). Next and the
		// after-win MainMenu take a third row starting at centre + 110.
		resumeButton.setPosition(new Rect(center_w - (200 + 10) * GameView.screenScale, center_h - (70 + 10) * GameView.screenScale, 200 * GameView.screenScale, 70 * GameView.screenScale));
		resumeButton.center(view);

		restartButton.setPosition(new Rect(center_w - (200 + 10) * GameView.screenScale, center_h + (10) * GameView.screenScale, 200 * GameView.screenScale, 70 * GameView.screenScale));
		restartButton.center(view);

		mainMenuButton.setPosition(new Rect(center_w + (10) * GameView.screenScale, center_h - (70 + 10) * GameView.screenScale, 200 * GameView.screenScale, 70 * GameView.screenScale));
		mainMenuButton.center(view);

		skipButton.setPosition(new Rect(center_w + (10) * GameView.screenScale, center_h + (10) * GameView.screenScale, 200 * GameView.screenScale, 70 * GameView.screenScale));
		skipButton.center(view);

		nextButton.setPosition(new Rect(center_w - (200 + 10) * GameView.screenScale, center_h + (100 + 10) * GameView.screenScale, 200 * GameView.screenScale, 70 * GameView.screenScale));
		nextButton.center(view);

		mainMenuAfterWin.setPosition(new Rect(center_w + (10) * GameView.screenScale, center_h + (100 + 10) * GameView.screenScale, 200 * GameView.screenScale, 70 * GameView.screenScale));
		mainMenuAfterWin.center(view);

		// The toggles sit in a row 70 units up from the bottom, at x = 20, 90, 160 and 270 scaled.
		musicToggle.setPosition(new Rect(20 * GameView.screenScale, h - (70 * GameView.screenScale), 50 * GameView.screenScale, 50 * GameView.screenScale));
		soundToggle.setPosition(new Rect(90 * GameView.screenScale, h - (70 * GameView.screenScale), 50 * GameView.screenScale, 50 * GameView.screenScale));
		sideToggle.setPosition(new Rect(160 * GameView.screenScale, h - (70 * GameView.screenScale), 100 * GameView.screenScale, 50 * GameView.screenScale));
		debugToggle.setPosition(new Rect(270 * GameView.screenScale, h - (70 * GameView.screenScale), 50 * GameView.screenScale, 50 * GameView.screenScale));

		// The 200×70 start button is centred by subtracting half of each dimension from the screen
		// centre.
		startButton.setPosition(new Rect((center_w - (200.0f / 2.0f * GameView.screenScale)), center_h - (70.0f / 2.0f * GameView.screenScale), 200 * GameView.screenScale, 70 * GameView.screenScale));

		startButton.setLimit(h);
		startButton.setDuration(0.4f);
		startButton.center(view);
	}

	@Override
	public boolean init(GameView view) {
		super.init(view);

		// The overlay is reset before the new board is loaded.
		view.overlay.resetState();
		level = null;
		AssetManager assetManager = view.getContext().getAssets();
		level = LevelLoader.loadLevel(assetManager, levelName);
		// Gives the board a reference back to this screen.
		level.level = this;

		// controls:::::
		startButton = new TextSlider();
		startButton.setTextSize(40);
		startButton.setColor(Colors.BLACK);
		startButton.setOrientation(Orientation.VERTICAL);
		startButton.setLabel("Start");

		// Read before this level is completed, so it reflects progress at load time.
		if (Board2.isFinished()) {
			isFinalLevel = true;
		}

		resumeButton = new TextSlider();
		resumeButton.setTextSize(40);
		resumeButton.setColor(Colors.DIM_BLACK);
		resumeButton.setOffset(25, 20);
		resumeButton.setLabel("Resume");

		restartButton = new TextSlider();
		restartButton.setTextSize(40);
		restartButton.setColor(Colors.DIM_BLACK);
		restartButton.setOffset(25, 20);
		restartButton.setLabel("Restart");

		mainMenuButton = new TextSlider();
		mainMenuButton.setTextSize(40);
		mainMenuButton.setColor(Colors.DIM_BLACK);
		mainMenuButton.setOffset(25, 20);
		mainMenuButton.setLabel("MainMenu");

		skipButton = new TextSlider();
		skipButton.setTextSize(40);
		skipButton.setColor(Colors.DIM_BLACK);
		skipButton.setOffset(8, 20);
		skipButton.setLabel("Skip Level");

		nextButton = new TextSlider();
		nextButton.setTextSize(40);
		nextButton.setColor(Colors.DIM_BLACK);
		if (isFinalLevel) {
			nextButton.setLabel("Credits");
		} else {
			nextButton.setLabel("Next");
		}
		// Only the two after-win buttons turn this off, and the other sliders keep their default.
		nextButton.clickOnRelease = false;
		mainMenuAfterWin = new TextSlider();
		mainMenuAfterWin.setTextSize(40);
		mainMenuAfterWin.setColor(Colors.DIM_BLACK);
		mainMenuAfterWin.setLabel("MainMenu");
		mainMenuAfterWin.clickOnRelease = false;

		musicToggle = new ToggleSlider(7, 8);
		// Each toggle starts from its current GameFlags value, and onTouch writes it back on
		// click.
		musicToggle.toggled = GameFlags.musicEnabled;
		soundToggle = new ToggleSlider(9, 10);
		soundToggle.toggled = GameFlags.soundEnabled;
		sideToggle = new ToggleSlider(11, 12);
		sideToggle.toggled = GameFlags.arrowsLeft;
		debugToggle = new ToggleSlider(34, 35);
		debugToggle.toggled = GameFlags.debugMode;

		// No label, size or colour is set, only the position in onSizeChanged.
		menuToggle = new TextSlider();

		// Layout comes last because it positions every slider created above.
		onSizeChanged(view, GameView.screenWidth, GameView.screenHeight);

		return true;
	}

	private boolean completionHandled = false;

	@Override
	public boolean update(GameView view, float dt) {
		// When the base class handles the frame, this screen does nothing more.
		if (super.update(view, dt)) {
			return false;
		}

		if (paused) {
			return false;
		}

		// isPlayerReleased() is tested before the finished field. While it holds, the level keeps
		// updating and takes no menu input.
		if (level.isPlayerReleased()) {
			level.update(dt, view);
			level.draw(view);
			view.overlay.update(view, level, dt);
		} else if (level.finished) {
			// LEVEL COMPLETED:

			if (!completionHandled) {
				// update runs every frame. This flag makes scoring and progress happen once per
				// completion.
				completionHandled = true;

				// Debug mode skips the score but still marks the level and moves progress.
				if (!GameFlags.debugMode) {
					Board2.updateScore(level.getTouchCount());
				}

				Board2.markCurrent();
				if (!isFinalLevel) {
					Board2.moveNext();
				}

			}

			// The buttons are polled only after the overlay finishes, and onTouch feeds them from
			// the moment the level is finished.
			if (view.overlay.finished) {
				view.overlay.update(view, level, dt);
				// DRAW BUTTONS

				if (nextButton.consumeClick()) {
					GrowActivity.log("Level Completed: " + levelName + "  : Time: " + level.timer);

					if (isFinalLevel) {
						view.saveGame();
						view.startCredits();
					} else {
						// Advancing first means the label and column read next belong to the new
						// level, and the game is saved before switching.
						Board2.advance();
						view.saveGame();
						view.setLevel(Board2.labels[Board2.row][Board2.col], Board2.col + 1);
					}
				} else if (mainMenuAfterWin.consumeClick()) {
					view.saveGame();
					view.startMainMenu();
				}
			} else {
				// GROW ANIMATION::::
				level.update(dt, view);
				level.draw(view);
				view.overlay.update(view, level, dt);
			}
		} else if (menuOpen) {
			// DRAW BUTTONS:
			resumeButton.animate(dt);
			restartButton.animate(dt);
			mainMenuButton.animate(dt);
			skipButton.animate(dt);

			// Each button is checked separately, so more than one click can act in the same frame.
			if (resumeButton.consumeClick()) {
				menuOpen = false;
			}

			if (restartButton.consumeClick()) {
				view.setLevel(levelName, levelNumber);
			}

			if (mainMenuButton.consumeClick()) {
				// Hands this screen to the view before the menu starts, as the back key does.
				view.setLevelHold(this);
				view.startMainMenu();
			}

			if (skipButton.consumeClick()) {
				if (isFinalLevel) {
					view.startCredits();
				} else {
					// Setting paused makes the frame, touch and draw handlers return early until
					// resume clears it. This stops further handling of this screen during the
					// switch.
					paused = true;
					// Unlike the completion path, which uses markCurrent and moveNext, skipping
					// uses advance and then activateCurrent.
					Board2.advance();
					Board2.activateCurrent();
					view.saveGame();
					view.setLevel(Board2.labels[Board2.row][Board2.col], Board2.col + 1);
				}
			}
		} else {
			// The menu toggle is polled only during the start and play states.
			if (menuToggle.consumeClick()) {
				menuOpen = !menuOpen;
			}

			// GAME ANIMATION::::
			if (started) {
				level.update(dt, view);
				level.draw(view);
				view.overlay.update(view, level, dt);
			} else {
				startButton.animate(dt);

				// Until this click, the board is neither updated nor drawn.
				if (startButton.consumeClick()) {
					started = true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean onTouch(GameView view, MotionEvent event) {
		if (super.onTouch(view, event)) {
			return false;
		}

		if (paused) {
			return false;
		}

		// isPlayerReleased() is tested before the finished field, as in update and draw.
		if (level.isPlayerReleased()) {
			level.onTouch(event);
		} else if (level.finished) {
			// In the finished state, touches always go only to the two after-win buttons.
			nextButton.onTouch(event);
			mainMenuAfterWin.onTouch(event);
		} else if (menuOpen) {
			resumeButton.onTouch(event);
			restartButton.onTouch(event);
			mainMenuButton.onTouch(event);
			skipButton.onTouch(event);

			musicToggle.onTouch(event);
			soundToggle.onTouch(event);
			sideToggle.onTouch(event);
			debugToggle.onTouch(event);

			// Toggle clicks are consumed here in onTouch, while the text buttons are consumed in
			// update.
			if (musicToggle.consumeClick()) {
				GameFlags.musicEnabled = musicToggle.toggled;
			}

			if (soundToggle.consumeClick()) {
				GameFlags.soundEnabled = soundToggle.toggled;
			}

			if (sideToggle.consumeClick()) {
				GameFlags.arrowsLeft = sideToggle.toggled;
				// Runs after arrowsLeft has been written with the new value.
				level.input.updateSide(view);
			}

			if (debugToggle.consumeClick()) {
				GameFlags.debugMode = debugToggle.toggled;
			}

		} else if (started) {
			level.onTouch(event);
			menuToggle.onTouch(event);
		} else {
			startButton.onTouch(event);
		}

		return false;
	}

	@Override
	public boolean resume(GameView view) {
		// menuOpen is left as pause set it, so the player returns to the pause menu.
		super.resume(view);

		// Clearing paused lets the frame, touch and draw handlers run again.
		paused = false;

		return true;
	}

	@Override
	public void onMenuKey() {
		// The menu cannot be toggled once the level is over
		if (level.finished || level.isPlayerReleased()) {
			return;
		}

		menuOpen = !menuOpen;
	}

	// ANIM
	@Override
	public boolean draw(GameView view) {
		if (super.draw(view)) {
			return false;
		}

		// While paused, draw returns true, and every other path returns false.
		if (paused) {
			return true;
		}

		if (level.isPlayerReleased()) {
			// Projection 1 goes with the tiled background and the board, and projection 0 goes
			// with the textured background and the sliders.
			view.world.setProjection(1);
			view.background.drawTiles(view);
			level.drawBack(view);
			view.overlay.draw(view, level, level.player);
		} else if (level.finished) {
			// LEVEL COMPLETED:
			if (!view.overlay.finished) {
				view.world.setProjection(1);
				view.background.drawTiles(view);
				level.drawBack(view);
				view.overlay.draw(view, level, level.player);
			} else
			// MENU
			{
				// Once the overlay finishes, the after-win buttons are drawn over the textured
				// background.
				view.world.setProjection(0);
				view.background.drawTextured(view);
				view.overlay.draw(view, level, level.player);

				nextButton.draw(view);
				mainMenuAfterWin.draw(view);
			}
		} else if (menuOpen) {
			// MENU
			view.world.setProjection(0);
			view.background.drawTextured(view);

			view.world.setColor(titleColor);
			view.world.drawText(title, titleX, titleY, 0, drawFontSize);

			resumeButton.draw(view);
			restartButton.draw(view);
			mainMenuButton.draw(view);
			skipButton.draw(view);

			musicToggle.draw(view);
			soundToggle.draw(view);
			sideToggle.draw(view);
			debugToggle.draw(view);

			// Only the menu branch draws the HUD.
			view.drawHud();
		} else {
			if (!started) {
				view.world.setProjection(0);

				view.background.drawTextured(view);
				view.world.setColor(Colors.WHITE);

				startButton.draw(view);
			}
			// DRAWING LEVEL:
			else {
				view.world.setProjection(1);
				view.background.drawTiles(view);
				level.drawBack(view);
				view.overlay.draw(view, level, level.player);
			}
		}

		return false;
	}

	@Override
	public void onBackKey(GameView view) {
		// Leaves for the main menu and hands this screen to the view, the same as the MainMenu
		// button.
		view.setLevelHold(this);
		view.startMainMenu();
	}
}
