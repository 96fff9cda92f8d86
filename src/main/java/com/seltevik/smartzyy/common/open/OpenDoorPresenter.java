/*
 * Sends remote open requests for a device and tells the view how each one ended, while also
 * reading and raising per-device open counts kept by a KeyOrderManager. For each device id the
 * code only ever uses the first KeyBean that getKey returns. A failed request looks that key up so
 * the view receives it, or null if none is found.
 */
package com.seltevik.smartzyy.common.open;

import android.util.Log;

import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.smartzyy.common.WebUtil;
import com.seltevik.smartzyy.http.OpenDoorHttpCallback;
import com.seltevik.smartzyy.ui.main.KeyBean;
import com.seltevik.smartzyy.ui.main.KeyOrderManager;

import java.util.List;

public class OpenDoorPresenter implements OpenContract.Presenter {

    private static final String TAG = "OpenDoorPresenter";
    private OpenContract.View mView;
    private OpenContract.Model mModel = new OpenDoorModel();
    private KeyOrderManager mKeyOrderManager;

    public OpenDoorPresenter(OpenContract.View openView) {
        mView = openView;
        mKeyOrderManager = new KeyOrderManager();
    }

    @Override
    public void openDoor(String deviceUid) {
        Log.d(TAG, "openDoor deviceUid=" + deviceUid);
        mModel.openDoor(deviceUid, new OpenDoorHttpCallback<OpenResult>() {
            @Override
            protected void onSuccess(String msg, OpenResult result) {
                // VALUE_UPLOADED is sent on all three outcomes, always before the view is notified.
                WebUtil.getInstance().sendNetRequestStatus(WebUtil.VALUE_UPLOADED);
                Log.d(TAG, "msg=" + msg);
                if (mView != null) {
                    mView.onOpenSuccess(result);
                }
            }

            @Override
            public void onError(Exception e) {
                WebUtil.getInstance().sendNetRequestStatus(WebUtil.VALUE_UPLOADED);
                Log.d(TAG, "Exception=" + e.getMessage());
                if (mView != null) {
                    // On failure the view gets the first stored key for this device, or null when
                    // getKey returns null or an empty list.
                    List<KeyBean> keyBean = mKeyOrderManager.getKey(deviceUid);
                    mView.onOpenFailed(keyBean == null || keyBean.isEmpty() ? null : keyBean.get(0));
                }
            }

            @Override
            protected void onSuccessWithoutData() {
                super.onSuccessWithoutData();
                WebUtil.getInstance().sendNetRequestStatus(WebUtil.VALUE_UPLOADED);
                Log.d(TAG, "onSuccessWithoutData");
                if (mView != null) {
                    mView.onOpenSuccess(null);
                }
            }
        });
    }

    /**
     * Adds one to the first stored key's open count and writes it back, so a count of 3 becomes 4;
     * an invalid device id or an empty key list leaves storage untouched.
     */
    public void updateOpenCount(String deviceUid) {
        Log.d(TAG, "updateOpenCount deviceUid=" + deviceUid);
        if (StringUtil.isStringValid(deviceUid)) {
            List<KeyBean> keyBeans = mKeyOrderManager.getKey(deviceUid);
            if (keyBeans.size() != 0) {
                KeyBean keyBean = keyBeans.get(0);
                Log.d(TAG, "updateOpenCount keyBean=" + keyBean);
                int newOpenCount = keyBean.getOpenCount() + 1;
                keyBean.setOpenCount(newOpenCount);
                //更新openCount
                mKeyOrderManager.updateKey(keyBean);
            }
        }
    }

    /**
     * Reads the first stored key's open count and returns 0 when the lookup gives null or no keys,
     * so 0 can mean either that no key exists or that the key's count is 0.
     */
    public int getOpenCount(String device_id) {
        List<KeyBean> keyBeans = mKeyOrderManager.getKey(device_id);
        if (keyBeans != null && !keyBeans.isEmpty()) {
            return keyBeans.get(0).getOpenCount();
        } else {
            return 0;
        }
    }
}
