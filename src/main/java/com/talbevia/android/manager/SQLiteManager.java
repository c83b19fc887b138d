/*
 * Opens the app's SQLite database in onInit and passes it to ArticleDAO and SearchDAO. Search
 * history queries and saves go through this class. Every method needs onInit first, and none may
 * be called after onExit closes the database.
 */
package com.talbevia.android.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talbevia.android.api.Search;
import com.talbevia.android.dao.ArticleDAO;
import com.talbevia.android.dao.SearchDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app database, whose tables are those of ArticleDAO (read articles) and SearchDAO
 * (search histories by type).
 */
public class SQLiteManager implements BaseManager {
	private static final String DATABASE_NAME = "talbevia.db";
	/**
	 * Raising this number runs onUpgrade, which drops both tables.
	 */
	private static final int DATABASE_VERSION = 1;
	private Context mContext;
	private SQLiteDatabase mDatabase;
	private ArticleDAO mArticleDAO;
	private SearchDAO mSearchDAO;

	public SQLiteManager(Context context) {
		mContext = context;
	}

	@Override
	public void onInit() {
		// The first open creates the file and runs onCreate. The open runs on the calling thread,
		// the main thread per BaseManager.
		mDatabase = new DatabaseHelper(mContext).getWritableDatabase();
		mArticleDAO = new ArticleDAO(mDatabase);
		mSearchDAO = new SearchDAO(mDatabase);
	}

	@Override
	public void onExit() {
		// The DAOs share this database object, so they are unusable after this.
		mDatabase.close();
	}

	/**
	 * Returns a new list, in stored order, of the histories of this type.
	 */
	public List<Search> getSearchHistories(String type) {
		// BaseDAO.getList takes no bound arguments, so the type is matched here rather than in SQL.
		List<Search> histories = new ArrayList<Search>();
		// Each call reads the whole search table, so the cost grows with the histories of every
		// type.
		for (Search search : mSearchDAO.getList(null)) {
			if (TextUtils.equals(search.getType(), type)) {
				histories.add(search);
			}
		}
		return histories;
	}

	public void clearSearchHistories(String type) {
		// The type is passed as a bound argument, and only rows of that type are deleted.
		mDatabase.delete(SearchDAO.TABLE_NAME, SearchDAO.FIELD_TYPE + " = ?", new String[] { type });
	}

	public void addSearchHistories(List<Search> histories) {
		mSearchDAO.add(histories);
	}

	/**
	 * Returns a new list of the ids of the articles read.
	 */
	public List<String> getReadArticles() {
		// Passes null to ArticleDAO.getList and returns its result directly.
		return mArticleDAO.getList(null);
	}

	public void addReadArticle(String id) {
		mArticleDAO.add(id);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables are created in the same callback, so a fresh database always has both.
			ArticleDAO.createTable(db);
			SearchDAO.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops both tables, so stored histories and read articles are lost.
			ArticleDAO.dropTable(db);
			SearchDAO.dropTable(db);
			onCreate(db);
		}
	}

}
