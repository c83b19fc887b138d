/*
 * Generic table access over one SQLiteDatabase and one table name, with subclasses supplying the
 * row mapping by overriding both onBuild methods. Reads run a query, then onBuild(Cursor) for each
 * row. Writes turn the object into ContentValues with onBuild(T), then insert or update. Where
 * clauses are raw SQL with no bound arguments.
 */
package com.talbevia.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BaseDAO<T> {

    private SQLiteDatabase mSQLiteDatabase;
    private String mTableName;

    public BaseDAO(SQLiteDatabase sqLiteDatabase, String tableName) {
        mSQLiteDatabase = sqLiteDatabase;
        mTableName = tableName;
    }

    /**
     * Walks the cursor from the first row until it is after the last. An empty result leaves
     * isAfterLast true at once and gives an empty list. A null whereClause returns every row.
     */
    public List<T> getList(String whereClause) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = mSQLiteDatabase.query(mTableName, null, whereClause, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(onBuild(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    public long add(T object) {
        ContentValues values = onBuild(object);
        return mSQLiteDatabase.insert(mTableName, null, values);
    }

    /**
     * All inserts share one transaction. If any add throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back every row.
     */
    public void add(List<T> list) {
        mSQLiteDatabase.beginTransaction();
        try {
            for (T object : list) {
                add(object);
            }
            mSQLiteDatabase.setTransactionSuccessful();
        } finally {
            mSQLiteDatabase.endTransaction();
        }
    }

    public int update(T object, String whereClause) {
        ContentValues values = onBuild(object);
        return mSQLiteDatabase.update(mTableName, values, whereClause, null);
    }

    /**
     * Returns the number of deleted rows; a null whereClause deletes all rows.
     */
    public int clear(String whereClause) {
        return mSQLiteDatabase.delete(mTableName, whereClause, null);
    }

    protected T onBuild(Cursor cursor) {
        return null;
    }

    protected ContentValues onBuild(T object) {
        return null;
    }

}
