package dg.grow.screen;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dg.grow.Host;
import dg.grow.board.Board2;

/**
 * The chapter strip at 1280x720 (screenScale 1.6): tiles 320 wide from x 32, 384 and 736.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterSelectorTest {
	@Test
	public void aDragSelectsNothingAndTheBackButtonStepsOut() {
		Host host = new Host();
		host.toMenu();
		MenuScreen menu = (MenuScreen) host.screen();
		ChapterSelector selector = (ChapterSelector) Host.field(menu, "levelSelect");
		host.tap(472, 416);
		host.frames(15);

		host.touch(MotionEvent.ACTION_DOWN, 544, 409);
		host.touch(MotionEvent.ACTION_MOVE, 500, 409);
		host.touch(MotionEvent.ACTION_UP, 500, 409);
		assertEquals(SelectorState.CHAPTER_SELECT, selector.state);
		assertEquals("three chapters fit, so the strip stays", 0, Host.field(selector, "chapterScroll"));

		host.tap(896, 409);
		assertEquals(SelectorState.LEVEL_SELECT, selector.state);
		assertEquals(2, Board2.row);

		host.tap(112, 48);
		assertEquals(SelectorState.CHAPTER_SELECT, selector.state);
		host.tap(112, 48);
		host.frame();
		assertEquals(SelectorState.CLOSED, selector.state);
		assertEquals(MenuState.MENU, Host.field(menu, "state"));
	}
}
