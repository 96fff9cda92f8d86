/*
 * Defines the remote door-open contract: the presenter takes a device id, the model sends it with
 * an OpenDoorHttpCallback, and the view hears of success with an OpenResult or of failure with a
 * stored KeyBean.
 */
package com.seltevik.smartzyy.common.open;

import com.seltevik.smartzyy.base.BaseView;
import com.seltevik.smartzyy.http.OpenDoorHttpCallback;
import com.seltevik.smartzyy.ui.main.KeyBean;

/**
 * 开门管理:
 * 远程开门
 */
public class OpenContract {

    public interface Presenter {
        void openDoor(String deviceUid);
    }

    public interface Model {
        void openDoor(String deviceUid, OpenDoorHttpCallback httpCallback);
    }

    public interface View extends BaseView {
        void onOpenSuccess(OpenResult openResult);
        void onOpenFailed(KeyBean keyBean);
    }

}
