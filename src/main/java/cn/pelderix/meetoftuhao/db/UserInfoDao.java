/*
 * Caches IM user infos in the user_info table of user_info.db, keyed by id. The static methods
 * share one helper that db() creates on first use from the application context, so query and save
 * need no context from callers.
 */
package cn.pelderix.meetoftuhao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import frame.base.FrameApplication;

import io.rong.imlib.model.UserInfo;

/** IM user infos (id, name, portrait) kept in a SQLite table. */
public class UserInfoDao extends SQLiteOpenHelper {

	private static UserInfoDao helper;

	private UserInfoDao(Context context) {
		super(context, "user_info.db", null, 1);
	}

	/**
	 * Synchronized so that two threads cannot create two helpers for the same file.
	 */
	private static synchronized SQLiteDatabase db() {
		if (helper == null) {
			helper = new UserInfoDao(FrameApplication.getAppContext());
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user_info (id TEXT PRIMARY KEY, name TEXT, portrait TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version bump drops the table and recreates it empty, discarding the cached infos.
		db.execSQL("DROP TABLE IF EXISTS user_info");
		onCreate(db);
	}

	/** The saved info of the user, or null. */
	public static UserInfo query(String id) {
		Cursor c = db().rawQuery("SELECT name, portrait FROM user_info WHERE id = ?", new String[] { id });
		try {
			// A missing row gives null; a stored null portrait gives a UserInfo with a null Uri.
			return c.moveToFirst() ? new UserInfo(id, c.getString(0), c.isNull(1) ? null : Uri.parse(c.getString(1))) : null;
		} finally {
			c.close();
		}
	}

	public static void save(UserInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getUserId());
		values.put("name", info.getName());
		values.put("portrait", info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
		// CONFLICT_REPLACE makes a save of an existing id overwrite that row instead of failing.
		db().insertWithOnConflict("user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
