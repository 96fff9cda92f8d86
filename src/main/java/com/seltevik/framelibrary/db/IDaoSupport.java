package com.seltevik.framelibrary.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of one class: a row per object, a column per field.
 */
public interface IDaoSupport<T> {

    void init(SQLiteDatabase database, Class<T> clazz);

    long insert(T t);

    int delete(String whereClause, String... whereArgs);

    int update(T obj, String whereClause, String... whereArgs);

    int deleteAll();

    QuerySupport<T> querySupport();
}
