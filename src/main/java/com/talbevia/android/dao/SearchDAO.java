/*
 * Stores Search objects as type and keyword text columns through BaseDAO. The static methods
 * create and drop the table, and the onBuild pair maps each Search to a row and back.
 */
package com.talbevia.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talbevia.android.api.Search;

public class SearchDAO extends BaseDAO<Search> {

    public static final String TABLE_NAME = "search";
    public static final String FIELD_ID = "id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_KEYWORD = "keyword";

    /**
     * The id autoincrements, so rows are added without one, and duplicate type/keyword pairs are
     * allowed. IF NOT EXISTS makes repeat calls harmless.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append(" (")
                .append(FIELD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(FIELD_TYPE).append(" TEXT, ")
                .append(FIELD_KEYWORD).append(" TEXT")
                .append(")");
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
        db.execSQL(sb.toString());
    }

    public SearchDAO(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase, TABLE_NAME);
    }

    @Override
    protected Search onBuild(Cursor cursor) {
        Search search = new Search();
        search.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
        search.setKeyword(cursor.getString(cursor.getColumnIndex(FIELD_KEYWORD)));
        return search;
    }

    @Override
    protected ContentValues onBuild(Search search) {
        ContentValues values = new ContentValues();
        values.put(FIELD_TYPE, search.getType());
        values.put(FIELD_KEYWORD, search.getKeyword());
        return values;
    }

}
