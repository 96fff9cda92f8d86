package com.seltevik.smartzyy.ui.call;

import com.seltevik.smartzyy.base.BasePresenter;
import com.seltevik.smartzyy.http.ApiController;

/**
 * Tells the platform that the resident answered or ended the door call, so that it stops ringing.
 */
public class CallPresenter extends BasePresenter<NimCallView> {

    public void ringUp() {
        ApiController.callAnswer(null);
    }

    public void hangUp() {
        ApiController.callHangUp(null);
    }
}
