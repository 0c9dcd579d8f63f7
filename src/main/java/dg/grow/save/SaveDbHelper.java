/*
 * Opens the savedata SQLite database and records whether this open had to create it, so the owning
 * SaveManager knows to write its default rows.
 */
package dg.grow.save;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dg.grow.GrowActivity;

class SaveDbHelper extends SQLiteOpenHelper {
	final SaveManager owner;
	public SaveDbHelper(SaveManager owner, Context context) {
		super(context, "growbot_database", null, 1);
		this.owner = owner;
	}

	private boolean created = false;
	public boolean isCreated() {
		return created;
	}
	// SQL statement for creation
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table savedata (id integer primary key autoincrement not null,table_row_one text,table_row_two text);");
		GrowActivity.log("SQLite", "Database created");
		// Set only when SQLiteOpenHelper calls onCreate for a missing database, so it is
		// meaningful once getWritableDatabase has returned.
		created = true;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		GrowActivity.log("SQLite", "Database updated");
	}
}
