package com.bridavio.p2plib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridavio.p2plib.util.SpeakerUtil;

/**
 * Routes call audio when a wired headset is plugged in (to the headset) or out (to the speaker).
 */
public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            if (intent.getIntExtra("state", 0) == 1) {
                SpeakerUtil.setHeadsetModel(context);
            } else {
                SpeakerUtil.setSpeakerModel(context);
            }
        }
    }
}
