package dg.grow.screen;

import android.view.MotionEvent;

import dg.grow.GameFlags;
import dg.grow.GameView;
import dg.grow.geom.GestureListener;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.slider.Orientation;
import dg.grow.slider.TextSlider;
import dg.grow.slider.ToggleSlider;

/**
 * The Main Menu display.
 * Handles slider statuses and the differnt menu states.
 * 
 * <p>This is an important part of the game as it communicates with several other parts
 * to know what the current state of the game is at any given time. The MenuScreen
 * during construction creates a ChapterSelector class which handles selecting chapters.
 * This class also in turn communicates with GameView and calls its methods.</p>
 */
public class MenuScreen extends GestureListener
{
	//Sliders
	private TextSlider playButton, resumeButton, creditsButton, quitButton;
	private ToggleSlider musicToggle, soundToggle;
	
	//Current state of the MenuScreen
	private MenuState state = MenuState.MENU;
	
	//The class created for chapter / level selection
	private ChapterSelector levelSelect = new ChapterSelector();

	//Whether we need to display a level resume button
	private boolean hasResume = false;

	//Used to position the Glow animation
	private float centerX = 0.0f, centerY = 0.0f;

	//Variables to set the fade properties of the menu
	//@fadeSpeed = How fast to fade in and out
	//@tint = The color tint, alpha value is the important one
	private float fadeSpeed = 4.0f;
	private float[] tint = { 1.0f, 1.0f, 1.0f, 1.0f };

	//Used to animate the Glow effect
	private float[] glowPosition = new float[2];

	//Position the buttons when the game's window changes dimensions
	@Override
	public void onSizeChanged(GameView game, int w, int h)
	{
		//Set center positioned slider positions
		//Play button
		playButton.setPosition(new Rect(w / 2 - (10.0f / 2 + 200.0f) * GameView.screenScale, h / 2, 200.0f * GameView.screenScale, 70.0f * GameView.screenScale));

		// The rect above puts a 200-wide button left of centre, leaving a 10-unit gap in the
		// middle. At scale 1 and w = 800 it spans 195 to 395, and credits starts at 405.
		playButton.center(game);
		playButton.setLimit(playButton.getPosition().top + 200.0f * GameView.screenScale);
		
		playButton.setDuration(0.4f);

		//Credits button
		creditsButton.setPosition(new Rect(w / 2 + 10.0f / 2 * GameView.screenScale, h / 2, 200.0f * GameView.screenScale, 70.0f * GameView.screenScale));

		creditsButton.center(game);
		creditsButton.setLimit(creditsButton.getPosition().top + 200.0f * GameView.screenScale);

		creditsButton.setDuration(0.4f);
		
		// hasResume is set in init, so init must run before the first layout. It chooses a
		// two-column bottom row or a single centred quit button.
		if(hasResume)
		{
			//Resume button
			resumeButton.setPosition(new Rect(w / 2 - (10.0f / 2 + 200.0f) * GameView.screenScale, h / 2 + (70.0f + 10.0f) * GameView.screenScale, 200.0f * GameView.screenScale, 70.0f * GameView.screenScale));

			resumeButton.center(game);
			resumeButton.setLimit(resumeButton.getPosition().top + 200.0f * GameView.screenScale);
			
			resumeButton.setDuration(0.4f);

			//Quit button
			quitButton.setPosition(new Rect(w / 2 + 10.0f / 2 * GameView.screenScale, h / 2 + (70.0f + 10.0f) * GameView.screenScale, 200.0f * GameView.screenScale, 70.0f * GameView.screenScale));

			quitButton.center(game);
			quitButton.setLimit(quitButton.getPosition().top + 200.0f * GameView.screenScale);
			
			quitButton.setDuration(0.4f);
		}
		else
		{
			//Without a resume button the quit button is centered
			quitButton.setPosition(new Rect(w / 2 - 200.0f / 2 * GameView.screenScale, h / 2 + (70.0f + 10.0f) * GameView.screenScale, 200.0f * GameView.screenScale, 70.0f * GameView.screenScale));

			// The left edge is w/2 - 100 scaled units, e.g. 300 for w = 800 at scale 1.
			quitButton.center(game);
			quitButton.setLimit(quitButton.getPosition().top + 200.0f * GameView.screenScale);
			
			quitButton.setDuration(0.4f);
		}
		
		//Set bottom positioned slider positions
		musicToggle.setPosition(new Rect(20.0f * GameView.screenScale, h - 70.0f * GameView.screenScale, 50.0f * GameView.screenScale, 50.0f * GameView.screenScale));

		// The limit is 140 scaled units left of the start. At scale 1 music moves from 20 to -120
		// and sound from 90 to -50, where its 50-wide box ends at 0, so both leave the screen.
		musicToggle.setLimit(musicToggle.getPosition().left - 140.0f * GameView.screenScale);
		
		musicToggle.setDuration(0.4f);

		soundToggle.setPosition(new Rect(90.0f * GameView.screenScale, h - 70.0f * GameView.screenScale, 50.0f * GameView.screenScale, 50.0f * GameView.screenScale));

		soundToggle.setLimit(soundToggle.getPosition().left - 140.0f * GameView.screenScale);

		soundToggle.setDuration(0.4f);

		//Set the position of the Level select interface
		levelSelect.layout(game, w, h);
		
		//Define Glow reflect flash position
		centerY = h / 2 - 74f * GameView.screenScale;
		// w / 2 and h / 2 are integer divisions, so an odd size loses half a pixel.
		centerX = w/2;
		
		glowPosition[0] = 74f * GameView.screenScale;
		glowPosition[1] = 200.0f * GameView.screenScale;
	}

	//Set members etc for this class
	@Override
	public boolean init(GameView game)
	{
		playButton = new TextSlider();

		playButton.setTextSize(40.0f);
		playButton.setColor(Colors.BLACK);
		playButton.setOrientation(Orientation.VERTICAL);
		playButton.setLabel("Play");

		resumeButton = new TextSlider();

		resumeButton.setTextSize(40.0f);
		resumeButton.setColor(Colors.BLACK);
		resumeButton.setOrientation(Orientation.VERTICAL);
		resumeButton.setLabel("Resume");
		
		// hasResume is only ever set to true in this class and never cleared.
		if(game.hasPendingLevel())
		{
			hasResume = true;
		}

		creditsButton = new TextSlider();

		creditsButton.setTextSize(40.0f);
		creditsButton.setColor(Colors.BLACK);
		creditsButton.setOrientation(Orientation.VERTICAL);
		creditsButton.setLabel("Credits");

		quitButton = new TextSlider();

		quitButton.setTextSize(40.0f);
		quitButton.setColor(Colors.BLACK);
		quitButton.setOrientation(Orientation.VERTICAL);
		quitButton.setLabel("Quit");

		musicToggle = new ToggleSlider(7, 8);
		musicToggle.setOrientation(Orientation.HOROZONTAL);
		// The toggles start from the stored flags. soundToggle drives soundEnabled, the flag
		// SoundEffects.play checks before playing.
		musicToggle.toggled = GameFlags.musicEnabled;

		soundToggle = new ToggleSlider(9, 10);
		soundToggle.setOrientation(Orientation.HOROZONTAL);
		soundToggle.toggled = GameFlags.soundEnabled;

		levelSelect.init();

		return true;
	}

	//Update the sliders, menu state and fade
	@Override
	public boolean update(GameView game, float timeStep)
	{
		// Everything here runs only while paused is false, which resume sets on entering this
		// screen.
		if(!paused)
		{
			playButton.animate(timeStep);
			resumeButton.animate(timeStep);
			creditsButton.animate(timeStep);
			quitButton.animate(timeStep);

			musicToggle.animate(timeStep);
			soundToggle.animate(timeStep);

			levelSelect.update(timeStep);

			if(state == MenuState.MENU)
			{
				if(playButton.consumeClick())
				{
					//Move from MainMenu into LevelSelect
					state = MenuState.LEVELSELECT;

					// Entering level select presses the main sliders through hideButtons so they
					// animate away.
					levelSelect.openChapters();

					hideButtons();
				}

				if(creditsButton.consumeClick())
				{
					game.startCredits();
				}

				if(quitButton.consumeClick())
				{
					//User quits game
					game.finishGame();
				}
				
				// Checking hasResume first avoids consuming a click on a button that is neither
				// laid out nor drawn.
				if(hasResume && resumeButton.consumeClick())
				{
					game.restorePendingLevel();
				}
			}
			else if(state == MenuState.LEVELSELECT)
			{
				//The LevelSelect requested the main menu
				if(levelSelect.requestClose)
				{
					// The flag is cleared at once so the close request is handled a single time.
					levelSelect.requestClose = false;

					state = MenuState.MENU;

					// showButtons releases the sliders, bringing them back as the menu returns.
					showButtons();
				}
			}

			//Menu has been requested, but fade not yet at maximum
			if(state == MenuState.MENU)
			{
				// Alpha moves by fadeSpeed per time unit, so a full fade takes 1 / 4 = 0.25 units.
				// Clamping to exactly 1 or 0 lets the != checks stop the ramp.
				if(tint[3] != 1.0f)
				{
					tint[3] += fadeSpeed * timeStep;

					if(tint[3] > 1.0f)
					{
						tint[3] = 1.0f;
					}
				}
			}
			else
			{
				//Menu currently displayed e.g. was requested in the past, but fade not yet at minimum
				if(tint[3] != 0.0f)
				{
					tint[3] -= fadeSpeed * timeStep;

					if(tint[3] < 0.0f)
					{
						tint[3] = 0.0f;
					}
				}
			}
		}

		return false;
	}

	@Override
	public boolean onTouch(GameView game, MotionEvent evt)
	{
		if(state == MenuState.MENU)
		{
			playButton.onTouch(evt);
			creditsButton.onTouch(evt);
			quitButton.onTouch(evt);
			
			if(hasResume)
			{
				resumeButton.onTouch(evt);
			}

			musicToggle.onTouch(evt);

			// Toggle clicks are consumed straight after each touch, so the flags change as soon as
			// the toggle does.
			if(musicToggle.consumeClick())
			{
				GameFlags.musicEnabled = musicToggle.toggled;
			}

			soundToggle.onTouch(evt);

			if(soundToggle.consumeClick())
			{
				GameFlags.soundEnabled = soundToggle.toggled;
			}
		}
		else if(state == MenuState.LEVELSELECT)
		{
			levelSelect.onTouch(game, evt);
		}

		return false;
	}

	@Override
	public boolean resume(GameView game)
	{
		super.resume(game);
		
		// Layout needs the sliders built in init and the current view size, so it is rerun on
		// every entry.
		onSizeChanged(game, game.getWidth(), game.getHeight());

		//User has traversed toward this screen
		paused = false;

		return true;
	}

	@Override
	public boolean draw(GameView game)
	{
		if(!paused)
		{
			game.world.setProjection(0);

			game.background.drawTextured(game);
			
			// The HUD is drawn only while the chapter selector is closed.
			if(levelSelect.state == SelectorState.CLOSED)
			{
				game.drawHud();
			}
			
			// tint fades the glow and menu sliders. Resetting to white before the selector keeps
			// the selector unfaded.
			game.world.setColor(tint);

			game.world.drawSprite(5, game.world.viewMatrix, centerX, centerY, -90.0f, 1.0f, glowPosition);

			playButton.draw(game);
			creditsButton.draw(game);
			quitButton.draw(game);
			if(hasResume)
			{
				resumeButton.draw(game);
			}

			musicToggle.draw(game);
			soundToggle.draw(game);

			game.world.setColor(Colors.WHITE);
		
			levelSelect.draw(game);
		}

		return false;
	}

	//Bring the main menu buttons back
	public void showButtons()
	{
		playButton.release();
		
		if(hasResume)
		{
			resumeButton.release();
		}
		
		creditsButton.release();
		quitButton.release();

		musicToggle.release();
		soundToggle.release();
	}

	//State decides what actualy happens
	@Override
	public void onBackKey(GameView game)
	{
		// In MENU a back release ends the game. In level select it steps back one level at a time.
		if(state == MenuState.MENU)
		{
			game.finishGame();
		}
		else if(state == MenuState.LEVELSELECT)
		{
			//Return to the chapter select
			if(levelSelect.state == SelectorState.LEVEL_SELECT)
			{
				levelSelect.state = SelectorState.CHAPTER_SELECT;
			}
			//Return to the main menu from chapter select
			else
			{
				state = MenuState.MENU;

				levelSelect.close();

				showButtons();
			}
		}
	}

	//Animate the Main Menu buttons when leaving for the level select
	public void hideButtons()
	{
		playButton.press();
		if(hasResume)
		{
			resumeButton.press();
		}
		creditsButton.press();
		quitButton.press();

		musicToggle.press();
		soundToggle.press();
	}
}
