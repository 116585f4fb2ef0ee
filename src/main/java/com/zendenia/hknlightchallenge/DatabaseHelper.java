package com.zendenia.hknlightchallenge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's SQLite database: questions, achievements and the local high score. It is built
 * from the script assets/quiz.sql the first time.
 */
public class DatabaseHelper {
	private static final String DB_NAME = "quiz.db";
	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DatabaseHelper(Context context) {
		this.myContext = context;
	}

	/**
	 * Runs the script when the database does not exist yet; an existing one, with its high score
	 * and progress, is left alone.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(DB_NAME);
		if (dbFile.exists()) return;
		dbFile.getParentFile().mkdirs();

		InputStream input = myContext.getAssets().open("quiz.sql");
		String strScript = new String(input.readAllBytes(), "UTF-8");
		input.close();

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		for (String strStatement : strScript.split(";\\s*\n")) {
			if (strStatement.trim().length() > 0) db.execSQL(strStatement);
		}
		db.close();
	}

	/** Keeps using the database while it is open: LeaderBoard opens it twice before closing. */
	public void openDataBase() {
		if (myDataBase == null || !myDataBase.isOpen()) myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		if (myDataBase != null) myDataBase.close();
	}

	/**
	 * SELECT strFields FROM strTable, with WHERE and ORDER BY only when given. Returns every
	 * column of every row as text, row after row. args fill the ? in strWhere.
	 */
	public List<String> select(String strTable, String strFields, String strWhere, String strOrder, String... args) {
		String strSQL = "SELECT " + strFields + " FROM " + strTable;
		if (strWhere.length() > 0) strSQL = strSQL + " WHERE " + strWhere;
		if (strOrder.length() > 0) strSQL = strSQL + " ORDER BY " + strOrder;

		List<String> results = new ArrayList<String>();
		Cursor cursor = myDataBase.rawQuery(strSQL, args);
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) results.add(cursor.getString(i));
		}
		cursor.close();
		return results;
	}

	public void insertRecord(String strTable, String strFields, String strValues) {
		myDataBase.execSQL("INSERT INTO " + strTable + " (" + strFields + ") VALUES (" + strValues + ")");
	}

	/**
	 * UPDATE strTable SET strSet, then strWhere, which carries its own "Where" or is empty. args
	 * fill the ? in both.
	 */
	public void UpdateRecord(String strTable, String strSet, String strWhere, Object... args) {
		myDataBase.execSQL("UPDATE " + strTable + " SET " + strSet + " " + strWhere, args);
	}
}
