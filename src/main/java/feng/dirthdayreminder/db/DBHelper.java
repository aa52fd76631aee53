/*
 * Creates and versions the SQLite friend2 table that FriendService reads and writes.
 */
package feng.dirthdayreminder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TABLE_NAME = "friend2";
	
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String BIRTHDAY = "birthday";
	private static final String BIRTHDAY1 = "birthday1";
	private static final String BIRTHDAY2 = "birthday2";
	private static final String CELLPHONE = "cellphone";
	private static final String HOBBY = "hobby";
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}
	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order is the order FriendService reads by index 0 to 6, so adding or moving
		// a column shifts every cursor read there.
		db.execSQL("create table friend2(id integer primary key autoincrement, name TEXT, birthday TEXT, birthday2 TEXT, birthday3 TEXT, cellphone TEXT, hobby TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops the table with all saved friends and recreates it empty.
		db.execSQL("drop table if exists "+TABLE_NAME);
		onCreate(db);
	}
}
