/*
 * Maps rows of the article table to owner strings through BaseDAO. The static methods create and
 * drop the table, and the two onBuild overrides convert a row's owner column to and from a String.
 */
package com.talbevia.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ArticleDAO extends BaseDAO<String> {

    public static final String TABLE_NAME = "article";
    public static final String FIELD_ID = "id";
    public static final String FIELD_OWNER = "owner";

    /**
     * The id is autoincremented by SQLite, so inserts supply only owner. IF NOT EXISTS makes
     * repeated calls harmless.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append(" (")
                .append(FIELD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(FIELD_OWNER).append(" TEXT")
                .append(")");
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
        db.execSQL(sb.toString());
    }

    public ArticleDAO(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase, TABLE_NAME);
    }

    @Override
    protected String onBuild(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(FIELD_OWNER));
    }

    @Override
    protected ContentValues onBuild(String owner) {
        ContentValues values = new ContentValues();
        values.put(FIELD_OWNER, owner);
        return values;
    }
}
