package dg.grow.save;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import dg.grow.GameFlags;
import dg.grow.GrowActivity;
import dg.grow.board.Board2;

import java.util.ArrayList;

/**
 * Ids 1 to 4 are fixed (row count, arrow side, music, sound) and level row r sits at id r+5. This
 * relies on ids being handed out 1, 2, 3... in insert order.
 */
public class SaveManager {
	private SQLiteDatabase db;
	private final String databaseName = "growbot_database";
	private final int databaseVersion = 1;
	private final String tableName = "savedata";
	private final String idColumn = "id";
	private final String rowOneColumn = "table_row_one";
	private final String rowTwoColumn = "table_row_two";
	private int progress = 0;

	public SaveManager(Context context) {
		/*
		 * Database layout (ID | TABLE_ROW_ONE | TABLE_ROW_TWO):
		 * 
		 * ID 1: number of level rows stored
		 * ID 2-4: GameFlags.arrowsLeft, GameFlags.musicEnabled,
		 * GameFlags.soundEnabled ("true" or "false")
		 * ID 5+: one encoded level row each
		 * 
		 * There is a TRIPLE assigned to each block. The first number
		 * represents whether the block is blocked. The second number
		 * represents whether or not the spot on the board is marked. The last
		 * number represents the score "earned".
		 */
		// create or open the database
		SaveDbHelper helper = new SaveDbHelper(this, context);
		this.db = helper.getWritableDatabase();
		// This runs only on a freshly created table, so the defaults take ids 1 to 4.
		if (helper.isCreated())
			insertDefaults();
	}

	/**
	 * Returns a custom string encoding of the blocks and scores on a level. Is
	 * 3 x [columns] + 1 characters long.
	 * 
	 * @param row
	 *            -row number requested
	 * @return the encoded row
	 */
	private String encodeRow(int row) {
		/*
		 * encoded in this way: [B_0][M_0][S_0][B_1][M_1][S_1]... followed by
		 * the row activation flag (B: blocked, M: marked, S: score)
		 */
		String str = "";
		for (int col = 0; col < Board2.columns; col++) {
			if (Board2.blocked[row][col])
				str += "1"; // 1 blocked, 0 not blocked
			else
				str += "0";
			if (Board2.marked[row][col])
				str += "1"; // 1 or 0(0 not marked; 1 marked)
			else
				str += "0";
			// The score is written in decimal, so a score of 10 or more takes two characters and
			// shifts every later triple out of loadAll's fixed 3-character slots. With 4 columns
			// the string is 13 long, and a blocked, unmarked cell scoring 2 is "102".
			str += Board2.scores[row][col]; // assuming score is below 10
		}
		//Don't forget the row activation!
		if (Board2.isRowActive(row))
			str += "1"; // active
		else
			str += "0";
		return str;
	}

	private void insertDefaults() {
		insertRow("0", "none"); // progress=0
		// Save sound array
		if (GameFlags.arrowsLeft)
			insertRow("true", "none");
		else
			insertRow("false", "none");
		if (GameFlags.musicEnabled)
			insertRow("true", "none");
		else
			insertRow("false", "none");
		if (GameFlags.soundEnabled)
			insertRow("true", "none");
		else
			insertRow("false", "none");
	}

	/**
	 * Flattens the id and both columns of each match into one list. The list is empty when nothing
	 * matches or the query fails, so callers using get(1) then throw.
	 */
	public ArrayList loadRow(long id) {
		ArrayList values = new ArrayList();
		try {
			Cursor cursor = db.query(tableName, new String[] { idColumn,
					rowOneColumn, rowTwoColumn }, idColumn + "=" + id, null,
					null, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				do {
					values.add(cursor.getLong(0));
					values.add(cursor.getString(1));
					values.add(cursor.getString(2));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
			GrowActivity.log(e.toString());
		}
		return values;
	}

	public void loadProgress() {
		// Missing level rows are appended from the stored count upward. With 2 stored and 5 rows,
		// rows 2 to 4 get ids 7 to 9. A larger stored count is only rewritten and no rows are
		// removed.
		progress = Integer.parseInt("" + loadRow(1).get(1));
		if (progress != Board2.rows) {
			// Add new rows
			updateRow(1, Board2.rows + "", "none");
			for (int i = progress; i < Board2.rows; i++) {
				insertRow(encodeRow(i), "none");
			}
		}
	}

	public void updateRow(long id, String str1, String str2) {
		ContentValues values = new ContentValues();
		values.put(rowOneColumn, str1);
		values.put(rowTwoColumn, str2);
		try {
			db.update(tableName, values, idColumn + "=" + id, null);
		} catch (Exception e) {
			e.printStackTrace();
			GrowActivity.log(e.toString());
		}
	}

	public void insertRow(String str1, String str2) {
		ContentValues values = new ContentValues();
		values.put(rowOneColumn, str1);
		values.put(rowTwoColumn, str2);
		try {
			db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			GrowActivity.log(e.toString());
		}
	}

	/**
	 * Writes the settings flags and every level row to the database.
	 */
	public void saveAll() {
		if (GameFlags.arrowsLeft)
			updateRow(2, "true", "none");
		else
			updateRow(2, "false", "none");
		if (GameFlags.musicEnabled)
			updateRow(3, "true", "none");
		else
			updateRow(3, "false", "none");
		if (GameFlags.soundEnabled)
			updateRow(4, "true", "none");
		else
			updateRow(4, "false", "none");

		// This only updates, so loadProgress must already have created ids 5 up to rows+4.
		for (int row = 0; row < Board2.rows; row++) {
			//ID is row+5
			updateRow(row+5, encodeRow(row), "none");
		}
	}

	/**
	 * Reads the settings flags and the level rows from the database into
	 * memory. The method loadRow(long id) is useful for returning feedback.
	 */
	public void loadAll() {
		// Load sound array
		if (loadRow(2).get(1).equals("true"))
			GameFlags.arrowsLeft = true;
		else
			GameFlags.arrowsLeft = false;
		if (loadRow(3).get(1).equals("true"))
			GameFlags.musicEnabled = true;
		else
			GameFlags.musicEnabled = false;
		if (loadRow(4).get(1).equals("true"))
			GameFlags.soundEnabled = true;
		else
			GameFlags.soundEnabled = false;
		// Loading never blocks, unmarks or deactivates, so those cells keep their in-memory state.
		// A score character other than 1 to 3 loads as 0.
		for (int row = 0; row < Board2.rows; row++) {
			//row+5 is the ID, this calls loadRow(id)
			String data = "" + loadRow(row + 5).get(1);
			for (int col = 0; col < Board2.columns; col++) {
				//grid values are encoded in this way:
				//B_0, M_1, S_2 (for the first) and B_3, M_4, S_5 (second)
				if (data.charAt(col*3)=='0') {
					//is data 0? then it's not blocked
					Board2.unblock(row, col);
				}
				if (data.charAt(col*3+1)=='1') {
					//is data 1? then it's marked
					Board2.mark(row, col);
				}
				if (data.charAt(col*3+2)=='1') //earned 1 point
					Board2.setScore(row, col, 1);
				else if (data.charAt(col*3+2)=='2') //earned 2 points
					Board2.setScore(row, col, 2);
				else if (data.charAt(col*3+2)=='3') //earned 3 points
					Board2.setScore(row, col, 3);
				else //earned 0 points
					Board2.setScore(row, col, 0);
			}
			//Load row activation
			if (data.charAt(Board2.columns*3)=='1')
				Board2.activateRow(row);
		}
	}
}
