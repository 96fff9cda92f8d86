package com.seltevik.framelibrary.db;

import android.database.sqlite.SQLiteDatabase;

import com.seltevik.framelibrary.util.ZlpSpUtil;

/**
 * Opens the app's database (in the context ZlpSpUtil was initialised with) and hands out a DAO
 * for each class.
 */
public class DaoSupportFactory {

    private static final String DB_NAME = "zlp.db";
    private static DaoSupportFactory mFactory;
    private final SQLiteDatabase mSqLiteDatabase;

    private DaoSupportFactory() {
        mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(ZlpSpUtil.getContext().getDatabasePath(DB_NAME), null);
    }

    public static synchronized DaoSupportFactory getFactory() {
        if (mFactory == null) {
            mFactory = new DaoSupportFactory();
        }
        return mFactory;
    }

    public <T> IDaoSupport<T> getDao(Class<T> clazz) {
        IDaoSupport<T> daoSupport = new DaoSupport<>();
        daoSupport.init(mSqLiteDatabase, clazz);
        return daoSupport;
    }
}
