package dg.grow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.grow.tile.SpriteFactory;
import dg.grow.screen.LoadingScreen;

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

		// Each SVG was parsed and uploaded; the game sheet is 512 units at screenScale 1.6.
		assertTrue((Integer) Host.field(LoadingScreen.class, "textureId") > 0);
		assertTrue(((int[]) Host.field(host.view.world, "textures"))[0] > 0);
		assertTrue(SpriteFactory.textureHandle > 0);
		assertArrayEquals(new int[] { 1024, 1024 }, (int[]) Host.field(SpriteFactory.class, "sheetSize"));
	}
}
