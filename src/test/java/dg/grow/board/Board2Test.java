/*
 * Checks the static level grid in Board2: which cells start open, how advance and moveNext walk
 * through columns and rows, and how scores and marks are kept. Board2 holds its state in static
 * fields, so the setup rebuilds a 3-by-15 grid and puts the cursor back at 0,0 before each test.
 */
package dg.grow.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class Board2Test {
	@Before
	public void threeChaptersOfFifteen() {
		Board2.setRows(3);
		Board2.setColumns(15);
		// init runs only after both sizes are set, as the last test also does when it shrinks the
		// columns.
		Board2.init();
		Board2.row = 0;
		Board2.col = 0;
	}

	@Test
	public void onlyTheFirstLevelAndChapterStartOpen() {
		assertFalse(Board2.blocked[0][0]);
		assertTrue(Board2.blocked[0][1]);
		assertTrue(Board2.blocked[1][0]);
		assertTrue(Board2.isRowActive(0));
		assertFalse(Board2.isRowActive(1));
	}

	@Test
	public void advanceWrapsToTheNextChapterAndStopsOnTheLastLevel() {
		// Column 14 is the last of 15, so advancing from it wraps to row 1, column 0.
		Board2.col = 14;
		Board2.advance();
		assertEquals(1, Board2.row);
		assertEquals(0, Board2.col);

		Board2.row = 2;
		Board2.col = 14;
		assertTrue(Board2.isFinished());
		Board2.advance();
		assertEquals(2, Board2.row);
		assertEquals(14, Board2.col);
	}

	@Test
	public void moveNextOpensTheNextLevelOrTheNextChapter() {
		Board2.moveNext();
		assertFalse(Board2.blocked[0][1]);

		Board2.col = 14;
		Board2.moveNext();
		assertFalse(Board2.blocked[1][0]);
		assertTrue(Board2.isRowActive(1));

		// col is still 14 from above, so this is the last cell and no fourth row is opened.
		Board2.row = 2;
		Board2.moveNext();
		assertFalse(Board2.isRowActive(2));

		// With five columns, column 4 is the last, so the wrap follows the column count.
		Board2.setColumns(5);
		Board2.init();
		Board2.row = 0;
		Board2.col = 4;
		Board2.moveNext();
		assertFalse(Board2.blocked[1][0]);
	}

	@Test
	public void scoresKeepTheBestAndMarksAreRecounted() {
		// The lower score after 2 leaves 2 stored.
		Board2.updateScore(2);
		Board2.updateScore(1);
		assertEquals(2, Board2.scores[0][0]);

		// markCurrent marks 0,0 and mark adds 0,3, giving 2 for row 0; init clears both.
		Board2.markCurrent();
		Board2.mark(0, 3);
		Board2.computeMarkCounts();
		assertEquals(2, Board2.markCounts[0]);
		Board2.init();
		Board2.computeMarkCounts();
		assertEquals(0, Board2.markCounts[0]);
	}
}
