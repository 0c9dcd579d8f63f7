/*
 * Static progress grid. setRows and setColumns must be called before init, which sizes every array
 * from them, blocks each cell and opens only cell (0, 0) in row 0. A row/col cursor walks the
 * cells in reading order through advance. moveNext unblocks the cell after the cursor, and the
 * current-cell methods mark, score or open the cell the cursor points to.
 */
package dg.grow.board;

// Static board state: labels, scores, blocked and marked cells, per-row
// mark counts, active rows, and a current column/row cursor.
public class Board2 {

	public static String[][] labels;
	public static int[][] scores;
	public static boolean[][] blocked, marked;
	public static int[] markCounts;
	private static boolean[] rowActive;
	public static int columns = 0, rows = 0, col = 0, row = 0;

	public static void init() {
		// Create board model
		labels = new String[rows][columns];
		blocked = new boolean[rows][columns];
		marked = new boolean[rows][columns];
		scores = new int[rows][columns];
		rowActive = new boolean[rows];
		markCounts=new int[rows];
		// Initialize the board model
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				blocked[r][c] = true;
				scores[r][c] = 0;
			}
			rowActive[r] = false;
		}
		// With rows at 0 the arrays are empty, so this throws ArrayIndexOutOfBoundsException.
		rowActive[0] = true;
		unblock(0, 0);
	}

	public static void setColumns(int count) {
		columns = count;
	}

	public static void mark(int currRow, int currCol) {
		marked[currRow][currCol] = true;
	}

	public static void setScore(int currRow, int currCol, int score) {
		scores[currRow][currCol] = score;
	}

	/**
	 * Takes column before row, unlike mark and setScore. Only the column is range-checked, and an
	 * out-of-range column is silently ignored.
	 */
	public static void setLabel(int currCol, int currRow, String label) {
		if (currCol < columns && currCol > -1)
			labels[currRow][currCol] = label;
	}

	/**
	 * With 3 columns, col 2 on row 0 wraps to col 0 on row 1. On the final cell isFinished is true
	 * and the cursor stays put.
	 */
	public static void advance() {
		if (!isFinished()) {
			col += 1;
			if (col == columns) {
				col = 0;
				row += 1;
			}
		}
	}

	public static void setRows(int count) {
		rows = count;
	}

	public static void unblock(int currRow, int currCol) {
		blocked[currRow][currCol] = false;
	}

	/**
	 * Recounts from marked every time, so it must be called again after later marks.
	 */
	public static void computeMarkCounts() {
		for (int r = 0; r < rows; r++) {
			int cnt = 0;
			for (int c = 0; c < columns; c++)
				if (marked[r][c])
					cnt += 1;
			markCounts[r] = cnt;
		}
	}

	public static void activateRow(int currRow) {
		rowActive[currRow] = true;
	}

	public static boolean isOpen() {
		return !blocked[row][col];
	}

	public static boolean isRowActive(int currRow) {
		return rowActive[currRow];
	}

	public static void markCurrent() {
		marked[row][col] = true;
	}

	/**
	 * Keeps the higher value, so a worse result never lowers a cell's score.
	 */
	public static void updateScore(int score) {
		if (score > scores[row][col]) {
			scores[row][col] = score;
		}
	}

	public static void activateCurrent() {
		blocked[row][col] = false;
		rowActive[row] = true;
	}

	/**
	 * Opens the next cell without moving the cursor. With 4 columns, row 1 col 3 opens row 2 col
	 * 0. On the last cell of the last row nothing changes.
	 */
	public static void moveNext() {
		if (col < columns - 1) {
			blocked[row][col + 1] = false;
			rowActive[row] = true;
		} else if (row + 1 != rows) {
			blocked[row + 1][0] = false;
			rowActive[row + 1] = true;
		}
	}

	/**
	 * True only on the bottom-right cell. This is also the condition that stops advance.
	 */
	public static boolean isFinished() {
		return (col == columns - 1 && row == rows - 1);
	}
}
