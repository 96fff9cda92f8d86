/*
 * Caches gate keys in a local database table through an IDaoSupport that the shared factory
 * returns for KeyBean. Rows are matched by gate_uid for insert, update, delete and lookup, and by
 * gate_id only in containsDevice. insertKey keeps a key's local open count across a refresh, and
 * getOrderedKeys returns the most-opened keys first.
 */
package com.seltevik.smartzyy.ui.main;

import android.util.Log;

import com.seltevik.framelibrary.db.DaoSupportFactory;
import com.seltevik.framelibrary.db.IDaoSupport;

import java.util.List;

/**
 * 钥匙缓存
 */
public class KeyOrderManager {
	private static final String TAG = "KeyOrderManager";
	/**
	 * Data-access object for the KeyBean table; every method here goes through it.
	 */
	private IDaoSupport<KeyBean> mKeySupport;

	public KeyOrderManager() {
		// 通过单例工程  获取到这里的实现类
        mKeySupport = DaoSupportFactory.getFactory().getDao(KeyBean.class);
	}

	/**
     * 插入Key数据
     *
     * @param data
     */
	public void insertKey(KeyBean data) {
		// Looks up rows that already carry this serial; only the first match is used.
		List<KeyBean> keyBeans = mKeySupport.querySupport().selection("gate_uid=?").selectionArgs(data.getGate_uid()).query();
		KeyBean cachedKeyBean = null;
		if (keyBeans != null && keyBeans.size() != 0) {
			cachedKeyBean = keyBeans.get(0);
		}
		
		// Copies the count, then deletes, then inserts, so refreshed server data keeps the local
		// count: a cached count of 5 and an incoming 0 are stored as 5. The delete removes every
		// row with that uid, leaving exactly one.
		if (cachedKeyBean != null) {
			// 找到缓存的该钥匙，保留开门计数，先删除再重新插入
			data.setOpenCount(cachedKeyBean.getOpenCount());
			mKeySupport.delete("gate_uid=?", data.getGate_uid());

			mKeySupport.insert(data);
			
		} else {
			// 没有找到, 插入钥匙信息
			mKeySupport.insert(data);
		}
    }
	
	/**
	 * 插入多个钥匙
	 * @param datas
	 */
	public void insertKeys(List<KeyBean> datas) {
		// A null list is ignored, and each element goes through insertKey so its cached count is
		// kept.
		if (datas != null) {
			for (KeyBean data : datas) {
				insertKey(data);
			}
		}
    }
	
	/**
	 * 更新钥匙
	 * @param data
	 */
	public void updateKey(KeyBean data) {
		// Rows are matched by gate_uid, not by gate_id.
		mKeySupport.update(data, "gate_uid=?", data.getGate_uid());
	}

	/**
	 * 从数据库缓存中删除该钥匙
	 */
	public void removeKey(String SN) {
		mKeySupport.delete("gate_uid=?", SN);
	}

	/**
	 * 根据序列号返回钥匙数据
	 * @param gate_uid
	 */
	public List<KeyBean> getKey(String gate_uid) {
		List<KeyBean> mKeyCaches = mKeySupport.querySupport().selection("gate_uid=?")
                .selectionArgs(gate_uid).query();
		
		return mKeyCaches;
	}
	
	/**
	 * 判断是否已经缓存该钥匙 
	 * @param id 钥匙id
	 */
	public boolean containsDevice(int id) {
		// The int id is turned into a string for the selection argument; the method returns true
		// when at least one row matches.
		List<KeyBean> mKeyCaches = mKeySupport.querySupport().selection("gate_id=?")
                .selectionArgs(id + "").query();

		if (mKeyCaches.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取所有钥匙信息
	 */
	public List<KeyBean> getKeys() {
		return mKeySupport.querySupport().query();
	}


    /**
     * 获取排序后的钥匙集合
     */
	public List<KeyBean> getOrderedKeys() {
		// Sorts by openCount in descending order, so the most-opened gates come first.
		return mKeySupport.querySupport().orderBy(KeyBean.Properties.openCount+" DESC").query();
	}

	/**
	 * 删除全部钥匙信息
	 */
	public void removeAllKey() {
		Log.d(TAG,"removeAllKey");
		mKeySupport.deleteAll();
	}
}
