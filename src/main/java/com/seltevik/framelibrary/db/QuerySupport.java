/*
 * Runs a SELECT on the table that DaoSupport.tableName gives for the class and turns each row into
 * a new instance of that class. The builder setters only store the selection, its arguments and
 * the order, so they can be called in any order and any number of times before query(). query()
 * hands the stored values to SQLiteDatabase.query. For each row it copies every column whose name
 * matches a field from DaoSupport.fields, converting the value by the field's type in cursorValue.
 */
package com.seltevik.framelibrary.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One query on a DAO's table: selection with its arguments and an order; query() gives a new,
 * mutable list, empty when nothing matches.
 */
public class QuerySupport<T> {

    private final SQLiteDatabase mSqLiteDatabase;
    private final Class<T> mClass;
    /**
     * Left null, the selection and order are passed through unchanged, so the query matches all
     * rows in the database's default order.
     */
    private String mSelection;
    private String[] mSelectionArgs;
    private String mOrderBy;

    public QuerySupport(SQLiteDatabase sqLiteDatabase, Class<T> clazz) {
        mSqLiteDatabase = sqLiteDatabase;
        mClass = clazz;
    }

    public QuerySupport<T> selection(String selection) {
        mSelection = selection;
        return this;
    }

    public QuerySupport<T> selectionArgs(String... selectionArgs) {
        mSelectionArgs = selectionArgs;
        return this;
    }

    public QuerySupport<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public List<T> query() {
        List<T> list = new ArrayList<>();
        Cursor cursor = mSqLiteDatabase.query(DaoSupport.tableName(mClass), null, mSelection, mSelectionArgs,
                null, null, mOrderBy);
        try {
            List<Field> fields = DaoSupport.fields(mClass);
            while (cursor.moveToNext()) {
                // Each row needs a no-argument constructor; without one the NoSuchMethodException
                // is rethrown as IllegalStateException, and the finally block still closes the
                // cursor.
                T instance = mClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A field with no matching column, or whose column holds SQL NULL, keeps its
                    // constructor value, so an int stays 0 and a boolean stays false.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(instance, cursorValue(cursor, index, field.getType()));
                }
                list.add(instance);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Booleans are read as integers: 0 gives false and any other value gives true, so 2 also gives
     * true. Every type not listed here is read as the column's text.
     */
    private static Object cursorValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        return cursor.getString(index);
    }
}
