package nd.analytics.internal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens the analytics database either through a wrapped SQLiteOpenHelper (the app's private
 * database) or from a file path (the SD-card database), running onCreate/onUpgrade by version.
 * Callers close the database after each use; the next call opens it again.
 */
public abstract class SQLiteOpenHelperX {
	private SQLiteOpenHelper mHelper;
	private String mPath;
	private int mVersion;
	private SQLiteDatabase mDatabase;

	public SQLiteOpenHelperX(SQLiteOpenHelper helper) {
		mHelper = helper;
	}

	public SQLiteOpenHelperX(String dbFilePath, int version) {
		mPath = dbFilePath;
		mVersion = version;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mHelper != null) {
			return mHelper.getWritableDatabase();
		}
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File parent = new File(mPath).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mPath, null);
		int version = db.getVersion();
		if (version < mVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mVersion);
				}
				db.setVersion(mVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mHelper != null) {
			return mHelper.getReadableDatabase();
		}
		return getWritableDatabase();
	}
}
