/*
 * Passes the open-door request straight to ApiController, adding nothing and keeping no state.
 */
package com.seltevik.smartzyy.common.open;

import com.seltevik.smartzyy.http.ApiController;
import com.seltevik.smartzyy.http.OpenDoorHttpCallback;

public class OpenDoorModel implements OpenContract.Model {

    @Override
    public void openDoor(String deviceUid, OpenDoorHttpCallback httpCallback) {
        ApiController.openDoor(deviceUid,httpCallback);
    }
}
