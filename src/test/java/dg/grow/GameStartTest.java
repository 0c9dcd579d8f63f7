package dg.grow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the game as its host does, through loading into the main menu, and
 * prints what it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void loadingReachesTheMainMenu() {
		Host host = new Host();
		host.toMenu();
		String screen = host.screen().getClass().getSimpleName();
		System.out.println("Reached load stage " + GameView.loadStage + " of " + GameView.finalLoadStage
				+ ", screen " + screen);
		assertEquals(GameView.finalLoadStage, GameView.loadStage);
		assertEquals("MenuScreen", screen);
	}
}
