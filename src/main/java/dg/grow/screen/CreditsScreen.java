/*
 * Shows six fixed pages of credit lines centred on the screen and advances to the next page on a
 * timer. init builds the pages, measures each one once, and creates and places the back slider.
 * update advances the timer and polls the slider, onTouch feeds touches to that slider, and draw
 * renders the current page. Every other method reads fields that init fills, so init must run
 * first.
 */
package dg.grow.screen;

import android.view.MotionEvent;

import dg.grow.GameView;
import dg.grow.geom.GestureListener;
import dg.grow.geom.Rect;
import dg.grow.slider.ImageSlider;
import dg.grow.slider.Orientation;

/**
 * Shows one credit page at a time for lineDuration seconds, then starts the main menu. The slider
 * skips ahead.
 */
public class CreditsScreen extends GestureListener {
	/**
	 * Applied to every line of a page after the first.
	 */
	private float headerColor[] = new float[] { 0.663f, 0.713f, 0.745f, 1f };
	/**
	 * Applied only to the first line of each page.
	 */
	private float textColor[] = new float[] { 0.286f, 0.862f, 0.259f, 1f };

	/**
	 * Set once in init from the screen size. onSizeChanged moves only the slider, not these
	 * values.
	 */
	private float centerX, centerY;

	/**
	 * Passed both as the measuring size and as the drawing size. draw also multiplies it by
	 * screenScale to step each line down the page.
	 */
	private float lineSpacing = 35.0f;
	/**
	 * Index of the page shown, from 0 to lines.length - 1.
	 */
	private int lineIndex = 0;
	private float lineDuration = 2.5f;
	private float elapsed = 0.0f;

	private String lines[][];
	/**
	 * Half width and half height of each page as measured by measureLines, so draw can subtract
	 * them from the centre.
	 */
	private float lineOffsets[][];

	/**
	 * Pins the slider 20 units in from the left and 70 up from the bottom, scaled. It needs the
	 * slider that init creates.
	 */
	@Override
	public void onSizeChanged(GameView view, int w, int h) {
		backButton.setPosition(new Rect(20 * GameView.screenScale, h - (70 * GameView.screenScale), 100 * GameView.screenScale, 50 * GameView.screenScale));
	}

	private ImageSlider backButton;
	
	@Override
	public boolean init(GameView view) {
		centerX = GameView.screenWidth / 2;
		centerY = GameView.screenHeight / 2;

		backButton = new ImageSlider(13, 14);
		backButton.setOrientation(Orientation.HOROZONTAL);		

		// The page count of 6 must match the assignments below and the lineOffsets size.
		lines = new String[6][];
		lineOffsets = new float[6][2];

		lines[0] = new String[8];
		lines[0][0] = "Sam Rivers";
		lines[0][1] = "   Creator";
		lines[0][2] = "   Android & Game Programmer";
		lines[0][3] = "   Game Design";
		lines[0][4] = "   Level Design";
		lines[0][5] = "   Art";
		lines[0][6] = "   GUI Design";
		lines[0][7] = "   Sound Effects";
		Rect r = view.world.measureLines(lines[0], lineSpacing);
		// For example, a page 400 wide and 140 tall gets offsets 200 and 70, so draw starts it at
		// centerX - 200 and centerY - 70.
		lineOffsets[0][0] = r.width / 2.0f;
		lineOffsets[0][1] = r.height / 2.0f;
		
		lines[1] = new String[3];
		lines[1][0] = "Dana Fielding";
		lines[1][1] = "   Art";
		lines[1][2] = "   Logo Designer";
		r = view.world.measureLines(lines[1], lineSpacing);
		lineOffsets[1][0] = r.width / 2.0f;
		lineOffsets[1][1] = r.height / 2.0f;

		lines[2] = new String[2];
		lines[2][0] = "Robin Ashcroft";
		lines[2][1] = "   Character Animator";
		r = view.world.measureLines(lines[2], lineSpacing);
		lineOffsets[2][0] = r.width / 2.0f;
		lineOffsets[2][1] = r.height / 2.0f;

		lines[3] = new String[2];
		lines[3][0] = "Morgan Tate";
		lines[3][1] = "   Music";
		r = view.world.measureLines(lines[3], lineSpacing);
		lineOffsets[3][0] = r.width / 2.0f;
		lineOffsets[3][1] = r.height / 2.0f;
		
		lines[4] = new String[4];
		lines[4][0] = "Uses: SVG Android ";
		lines[4][1] = "   by Larva Labs LLC and";
		lines[4][2] = "    Google Inc. under the";
		lines[4][3] = "    Apache License Version 2.0";
		r = view.world.measureLines(lines[4], lineSpacing);
		lineOffsets[4][0] = r.width / 2.0f;
		lineOffsets[4][1] = r.height / 2.0f;
		
		lines[5] = new String[3];
		lines[5][0] = "Testers";
		lines[5][1] = "   Jordan Pike";
		lines[5][2] = "   Casey Lund";
		r = view.world.measureLines(lines[5], lineSpacing);
		lineOffsets[5][0] = r.width / 2.0f;
		lineOffsets[5][1] = r.height / 2.0f;
		

		// The slider is placed here because onSizeChanged needs backButton, which was created
		// above.
		onSizeChanged(view, GameView.screenWidth, GameView.screenHeight);

		return true;
	}

	@Override
	public boolean update(GameView view, float dt) {
		elapsed += dt;
		// elapsed resets to zero and drops the overshoot, so each page lasts at least
		// lineDuration. The last page stays up while the menu takes over.
		if (elapsed > lineDuration) {
			elapsed = 0.0f;

			// With six pages, the check passes only when lineIndex is 5 (6 >= 6), so the menu
			// starts instead of stepping past the array.
			if (lineIndex + 1 >= lines.length) {
				view.startMainMenu();
			} else {
				lineIndex++;
			}
		}
		// The slider animates and is polled every frame, so a click ends the credits on any page.
		backButton.animate(dt);
		if(backButton.consumeClick()) {
			view.startMainMenu();
		}
		return false;
	}

	@Override
	public boolean onTouch(GameView view, MotionEvent e) {
		backButton.onTouch(e);
		
		return false;
	}

	@Override
	public boolean draw(GameView view) {
		view.background.drawTextured(view);
		view.world.resetView();
		view.world.useTextShader();
		view.world.bindFontTexture();

		// Line i is drawn at centerY - halfHeight + i × lineSpacing × screenScale. For example, at
		// scale 1 the third line sits 70 below the top of the page.
		for (int i = 0; i < lines[lineIndex].length; i++) {
			if (i == 0) {
				view.world.setColor(textColor);
			} else {
				view.world.setColor(headerColor);	
			}
			
			String s = lines[lineIndex][i];

			view.world.drawText(s, centerX - lineOffsets[lineIndex][0], centerY - lineOffsets[lineIndex][1] + (i * lineSpacing * GameView.screenScale), 0, lineSpacing);
		}
		backButton.draw(view);

		return false;
	}

	@Override
	public void onBackKey(GameView view) {
		// Leaves without waiting for the pages to finish.
		view.startMainMenu();
	}
}
