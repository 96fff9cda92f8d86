/*
 * Maps a class's non-static fields to columns of a SQLite table with the class's simple name. init
 * must run first: it stores the database and class, and creates the table if it does not exist.
 * insert and update convert an object into ContentValues by reflection. delete and update pass
 * their where clause and arguments straight to SQLiteDatabase. Queries go through QuerySupport
 * with the same database and class.
 */
package com.seltevik.framelibrary.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * IDaoSupport over SQLite: the table is named after the class and created on first use.
 */
public class DaoSupport<T> implements IDaoSupport<T> {

    private SQLiteDatabase mSqLiteDatabase;
    private Class<T> mClazz;

    @Override
    public void init(SQLiteDatabase database, Class<T> clazz) {
        mSqLiteDatabase = database;
        mClazz = clazz;
        // Example: class User { int age; String name; } gives "create table if not exists User
        // (age integer, name text)".
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(clazz))
                .append(" (");
        List<Field> fields = fields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(' ').append(columnType(fields.get(i).getType()));
        }
        mSqLiteDatabase.execSQL(sql.append(")").toString());
    }

    /**
     * Only the simple name is used, so classes in different packages with the same name share one
     * table.
     */
    static String tableName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /** The stored fields: neither static nor synthetic. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            // Synthetic fields, such as an inner class's reference to its outer class, are
            // excluded, and so are static ones.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                // Made accessible here so that contentValues can read private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class) {
            // Booleans share the integer column type; they are stored as 1 and 0.
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        // Every other type, e.g. String, char or an enum, becomes a text column.
        return "text";
    }

    /**
     * Fields are collected again on every call; each column is named after its field.
     */
    private ContentValues contentValues(T obj) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(mClazz)) {
                Object value = field.get(obj);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    // true is stored as 1 and false as 0, matching the integer column.
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    // Float and Double are widened to double for the real column.
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    // Int, long and short (and any other Number) are widened to long.
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    // Any other object is stored as its toString() text.
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @Override
    public long insert(T t) {
        // Returns SQLiteDatabase.insert's row id, which is -1 if the insert fails.
        return mSqLiteDatabase.insert(tableName(mClazz), null, contentValues(t));
    }

    @Override
    public int delete(String whereClause, String... whereArgs) {
        // Returns the number of deleted rows.
        return mSqLiteDatabase.delete(tableName(mClazz), whereClause, whereArgs);
    }

    @Override
    public int update(T obj, String whereClause, String... whereArgs) {
        // Every field is written, so a null field overwrites its column with NULL.
        return mSqLiteDatabase.update(tableName(mClazz), contentValues(obj), whereClause, whereArgs);
    }

    @Override
    public int deleteAll() {
        // A null where clause removes every row; the count of removed rows is returned.
        return mSqLiteDatabase.delete(tableName(mClazz), null, null);
    }

    @Override
    public QuerySupport<T> querySupport() {
        return new QuerySupport<>(mSqLiteDatabase, mClazz);
    }
}
