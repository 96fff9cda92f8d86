/*
 * Sends text messages to the current peer through P2pOperation's client and reports the outcome
 * through a P2pCallBack. The join, leave, mute and video methods each build a string from the MD5
 * and Base64 utilities. The audio-video singleton calls the four mute and video ones after it
 * changes its local stream.
 */
package com.bridavio.p2plib.operator;

import android.text.TextUtils;

import com.bridavio.p2p.P2PClient;
import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.util.Base64Utils;
import com.bridavio.p2plib.util.MD5;

import org.qiyi.basecore.taskmanager.TM;

public class P2pMessageUtil {
    /**
     * 主动加入p2p
     */
    public static void p2pJoin() {
        String join = MD5.MD5("kty")+(Base64Utils.encodeToString("!@#$%p2p_join*&^%$"));
    }

    /**
     * 主动离开p2p
     */
    public static void p2pLeave(P2pCallBack<Void> p2pCallback) {
        String leave = MD5.MD5("kty")+(Base64Utils.encodeToString("!@#$%p2p_leave*&^%$"));
    }

    /**
     * 静音
     */
    public static void p2pMuteAudio(){
        String muteAudio = MD5.MD5("kty")+Base64Utils.encodeToString("!@#$%p2p_mute_audio*&^%$");
    }
    /**
     * 取消静音
     */
    public static void p2pUnmuteAudio(){
        String unMuteAudio = MD5.MD5("kty")+Base64Utils.encodeToString("!@#$%p2p_unmute_audio*&^%$");
    }

    public static void p2pOpenVideo(){
        String openVideo = MD5.MD5("kty")+Base64Utils.encodeToString("!@#$%p2p_open_video*&^%$");
    }

    public static void p2pCloseVideo(){
        String closeVideo = MD5.MD5("kty")+Base64Utils.encodeToString("!@#$%p2p_close_video*&^%$");
    }



    /**
     * 发送信令
     * @param message
     * @param callback
     */
    public static void onSendMessage(final String message,final P2pCallBack<Void> callback) {
        // An empty peer id or an empty message returns at once without calling the callback, so
        // the caller hears nothing back.
        if (TextUtils.isEmpty(P2pOperation.getInstance().getOtherP2pId())) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        TM.postAsync(new Runnable() {
            @Override
            public void run() {
                // The client is read on the TM worker, not when the call is made. A null client
                // reports 7006 with the text p2p not connect.
                P2PClient p2PClient = P2pOperation.getInstance().getP2PClient();
                if (p2PClient == null) {
                    if (callback != null) {
                        callback.onFailed(7006, "p2p not connect");
                    }
                    return;
                }
                // A send failure reports 7000 with the library's error message. A null callback is
                // tolerated on every path.
                p2PClient.send(P2pOperation.getInstance().getOtherP2pId(), message, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(KtyError p2pError) {
                        if (callback != null) {
                            callback.onFailed(7000, p2pError.errorMessage);
                        }
                    }
                });
            }
        });

    }
}
