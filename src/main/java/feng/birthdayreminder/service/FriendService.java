/*
 * Wraps the friend2 table behind a DBHelper for inserts, updates, deletes and queries that rebuild
 * Friend objects from cursor rows. Every method opens a database, runs one statement or query,
 * then closes the cursor and the database. The helper sits in a static field set by the
 * constructor. The static query methods therefore work only after some FriendService has been
 * constructed, and they use the helper from the most recent construction.
 */
package feng.birthdayreminder.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import feng.birthdayreminder.bean.Friend;
import feng.dirthdayreminder.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendService {
	
	/**
	 * Shared across instances, so each new FriendService replaces it. While it is still null,
	 * every method here throws NullPointerException.
	 */
	private static DBHelper db;
	
	
	public FriendService(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		db = new DBHelper(context, name, factory, version);
	}

	public void save(Friend fri){
		SQLiteDatabase data = db.getWritableDatabase();
		// Binds values as parameters in the column order DBHelper creates. id is left out so the
		// autoincrement key assigns it, and fri's own id is ignored.
		data.execSQL("insert into friend2(name, birthday, birthday2, birthday3, cellphone, hobby) values(?,?,?,?,?,?)",
				new Object[]{fri.getName(), fri.getBirthday(), fri.getBirthday2(), fri.getBirthday3(), fri.getCellphone(), fri.getHobby() });
		data.close();
	}
	
	public void delete(int id) {
		SQLiteDatabase data = db.getWritableDatabase();
		// An id with no matching row leaves the table unchanged.
		data.execSQL("delete from friend2 where id=?", new Object[]{id} );
		data.close();
	}
	
	public void update(Friend fri) {
		SQLiteDatabase data = db.getWritableDatabase();
		// Matches on fri.getId(), so a Friend whose id is null or absent from the table updates no
		// row.
		data.execSQL("update friend2 set name=?, birthday=?, birthday2=?, birthday3=?, cellphone=?, hobby=? where id=?",
					new Object[]{fri.getName(), fri.getBirthday(), fri.getBirthday2(), fri.getBirthday3(), fri.getCellphone(), fri.getHobby(), fri.getId() });
		data.close();
	}
	
	public Friend find(Integer id) {
		SQLiteDatabase data = db.getReadableDatabase();
		Cursor c = data.rawQuery("select * from friend2 where id=?", new String[]{ String.valueOf(id)});
		Friend fri = null;
		// Reads columns by position 0 to 6, which relies on select * returning them in the order
		// DBHelper created them. With no match, fri stays null and null is returned.
		if(c.moveToNext()) {
			int fid = c.getInt(0);
			String fname = c.getString(1);
			String fbir1 = c.getString(2);
			String fbir2 = c.getString(3);
			String fbir3 = c.getString(4);
			String fcell = c.getString(5);
			String fhobby = c.getString(6);
			fri = new Friend(fid, fname, fbir1, fbir2, fbir3, fcell, fhobby);
		}
		c.close();
		data.close();
		return fri;
	}
	
	public ArrayList findname(String name){
		ArrayList namefri = new ArrayList();
		SQLiteDatabase data = db.getReadableDatabase();
		// Wrapping the name in % makes this a substring match, and SQLite's LIKE ignores ASCII
		// case by default, so "an" finds "Anna" and "Dan". Any % or _ inside name also acts as a
		// wildcard.
		Cursor c = data.rawQuery("select * from friend2 where name like ?", new String[]{ String.valueOf("%"+name+"%")});
		
		while (c.moveToNext()){
			int fid = c.getInt(0);
			String fname = c.getString(1);
			String fbir1 = c.getString(2);
			String fbir2 = c.getString(3);
			String fbir3 = c.getString(4);
			String fcell = c.getString(5);
			String fhobby = c.getString(6);
			Friend f = new Friend(fid, fname, fbir1, fbir2, fbir3, fcell, fhobby);
			namefri.add(f);
		}
		c.close();
		data.close();
		return namefri;
	}
	
	public static List<Friend> queryList(int startIndex,int endIndex) {
		List<Friend> persons = new ArrayList<Friend>();
		SQLiteDatabase data = db.getReadableDatabase();
		// SQLite reads LIMIT a,b as offset a and row count b, so endIndex acts as a count. For
		// example, (10, 5) skips ten rows and returns at most the next five. Without ORDER BY, the
		// row order is whatever SQLite yields.
		Cursor c = data.rawQuery("select * from friend2 limit ?,?", new String[]{String.valueOf(startIndex), String.valueOf(endIndex)});
		while(c.moveToNext()) {
			int id = c.getInt(0);
			String name = c.getString(1);
			String birthday1 = c.getString(2);
			String birthday2 = c.getString(3);
			String birthday3 = c.getString(4);
			String cellphone = c.getString(5);
			String hobby = c.getString(6);
			
			Friend person = new Friend(id, name, birthday1, birthday2, birthday3, cellphone, hobby);
			persons.add(person);
		}
		c.close();
		data.close();
		return persons;
	}
	
	public static List<Friend> getAll() {
		List<Friend> persons = new ArrayList<Friend>();
		SQLiteDatabase data = db.getReadableDatabase();
		Cursor c = data.rawQuery("select * from friend2", null);
		while(c.moveToNext()) {
			int id = c.getInt(0);
			String name = c.getString(1);
			String birthday1 = c.getString(2);
			String birthday2 = c.getString(3);
			String birthday3 = c.getString(4);
			String cellphone = c.getString(5);
			String hobby = c.getString(6);
			Friend person = new Friend(id, name, birthday1, birthday2, birthday3, cellphone, hobby);
			persons.add(person);
		}
		c.close();
		data.close();
		return persons;
	}
	
	public static List<Friend> getCurrentMonth(int cm) {
		List<Friend> persons = new ArrayList<Friend>();
		SQLiteDatabase data = db.getReadableDatabase();
		// cm is concatenated into the SQL text. Because birthday2 has TEXT affinity, SQLite
		// compares it as text, so cm = 3 matches a stored "3" but not "03".
		Cursor c = data.rawQuery("select * from friend2 where birthday2="+cm, null);
		while(c.moveToNext()) {
			int id = c.getInt(0);
			String name = c.getString(1);
			String birthday1 = c.getString(2);
			String birthday2 = c.getString(3);
			String birthday3 = c.getString(4);
			String cellphone = c.getString(5);
			String hobby = c.getString(6);
			Friend person = new Friend(id, name, birthday1, birthday2, birthday3, cellphone, hobby);
			persons.add(person);
		}
		c.close();
		data.close();
		return persons;
	}
	
	public static long getCount() {
		SQLiteDatabase data = db.getReadableDatabase();
		Cursor c = data.rawQuery("select count(*) from friend2", null);
		long count = 0;
		// count(*) without GROUP BY yields exactly one row, so the 0 default is only a fallback.
		if(c.moveToNext()) {
			count = c.getLong(0);
		}
		c.close();
		data.close();
		return count;
	}

}
