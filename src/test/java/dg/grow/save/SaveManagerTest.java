/*
 * Checks that SaveManager writes the Board2 grid and the music flag as stored rows and reads them
 * back. Setup builds a 2-by-4 grid and loads progress before each test.
 */
package dg.grow.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dg.grow.GameFlags;
import dg.grow.board.Board2;

@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {
	SaveManager save;

	@Before
	public void twoChaptersOfFour() {
		GameFlags.musicEnabled = true;
		Board2.setRows(2);
		Board2.setColumns(4);
		Board2.init();
		save = new SaveManager(RuntimeEnvironment.getApplication());
		save.loadProgress();
	}

	@Test
	public void rowsAndFlagsComeBackAsSaved() {
		Board2.unblock(1, 2);
		Board2.mark(1, 2);
		Board2.setScore(1, 2, 3);
		Board2.setScore(0, 0, 2);
		Board2.activateRow(1);
		GameFlags.musicEnabled = false;
		save.saveAll();
		// Rows 5 and 6 are compared as whole strings, so any change to the stored encoding breaks
		// these expectations.
		assertEquals("0021001001001", save.loadRow(5).get(1));
		assertEquals("1001000131001", save.loadRow(6).get(1));

		// Resetting the grid and the flag means the asserts below can only pass from what loadAll
		// reads.
		Board2.init();
		GameFlags.musicEnabled = true;
		save.loadAll();
		assertFalse(Board2.blocked[1][2]);
		assertTrue(Board2.marked[1][2]);
		assertEquals(3, Board2.scores[1][2]);
		assertEquals(2, Board2.scores[0][0]);
		assertTrue(Board2.blocked[1][3]);
		assertFalse(Board2.marked[1][3]);
		assertTrue(Board2.isRowActive(1));
		assertFalse(GameFlags.musicEnabled);
	}

	@Test
	public void moreChaptersAddRowsAfterTheStoredOnes() {
		// Growing to three chapters and loading again keeps the two stored rows and adds a third,
		// still blocked and inactive.
		Board2.setRows(3);
		Board2.init();
		save.loadProgress();
		assertEquals("3", save.loadRow(1).get(1));
		assertEquals("1001001001000", save.loadRow(7).get(1));
		save.loadAll();
		assertTrue(Board2.blocked[2][0]);
		assertFalse(Board2.isRowActive(2));
	}
}
