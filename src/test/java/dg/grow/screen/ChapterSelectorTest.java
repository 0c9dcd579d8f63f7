/*
 * Drives the menu's chapter selector through a Host with taps, drags and frames: opening the
 * strip, dragging it within its bounds, releasing, picking a chapter and backing out. Private
 * fields are read by name through Host.field.
 */
package dg.grow.screen;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dg.grow.Host;
import dg.grow.board.Board2;

/**
 * The chapter strip at 1280x720 (screenScale 1.6): tiles 320 wide from x 32, 384, 736 and 1088.
 * Four chapters scroll by one tile, 352.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterSelectorTest {
	@Test
	public void aDragMovesTheStripAndBarWithinBoundsSelectsNothingAndTheBackButtonStepsOut() {
		Host host = new Host();
		host.toMenu();
		MenuScreen menu = (MenuScreen) host.screen();
		ChapterSelector selector = (ChapterSelector) Host.field(menu, "levelSelect");
		host.tap(472, 416);
		host.frames(15);

		host.touch(MotionEvent.ACTION_DOWN, 900, 409);
		// A 200 pixel drag left sets chapterScroll to -200; after a frame progress is 200/352 of
		// maxProgress.
		host.touch(MotionEvent.ACTION_MOVE, 700, 409);
		assertEquals(-200, Host.field(selector, "chapterScroll"));
		host.frame();
		float maxProgress = (Float) Host.field(selector, "maxProgress");
		assertEquals(200f / 352 * maxProgress, (Float) Host.field(selector, "progress"), 0.01f);
		// Dragging right past the start holds the scroll at 0, and dragging far left holds it at
		// -352.
		host.touch(MotionEvent.ACTION_MOVE, 1000, 409);
		assertEquals(0, Host.field(selector, "chapterScroll"));
		host.touch(MotionEvent.ACTION_MOVE, 100, 409);
		assertEquals(-352, Host.field(selector, "chapterScroll"));
		// Releasing after a drag leaves the state at CHAPTER_SELECT, so a drag picks no chapter.
		host.touch(MotionEvent.ACTION_UP, 100, 409);
		assertEquals(SelectorState.CHAPTER_SELECT, selector.state);
		host.frame();
		assertEquals(maxProgress, (Float) Host.field(selector, "progress"), 0.01f);

		// Scrolled by -352, the tile starting at 1088 now covers 736 to 1056, so x 896 picks the
		// fourth chapter and row becomes 3.
		host.tap(896, 409);
		assertEquals(SelectorState.LEVEL_SELECT, selector.state);
		assertEquals(3, Board2.row);

		// The first back tap returns to chapter select; the second, after a frame, closes the
		// selector and returns the menu to MENU.
		host.tap(112, 48);
		assertEquals(SelectorState.CHAPTER_SELECT, selector.state);
		host.tap(112, 48);
		host.frame();
		assertEquals(SelectorState.CLOSED, selector.state);
		assertEquals(MenuState.MENU, Host.field(menu, "state"));
	}
}
